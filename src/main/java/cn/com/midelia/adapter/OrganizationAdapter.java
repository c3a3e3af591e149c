/*
 * Binds a list of CorpEntity records to a list view that shows two row layouts: organizations with
 * an online/total count, and people with a name, signature and status avatar. getItemViewType
 * picks the layout from corp_type, and getViewTypeCount declares two kinds so the list recycles
 * rows per kind. getView inflates or reuses a row, caches its widgets in a holder stored as the
 * view tag, then fills it from the entity. Layouts and widget ids are looked up by name through
 * ResourceUtils at run time.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.widget.FocuStatusImageView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 机构服务adapter
 */
public class OrganizationAdapter extends BaseAdapter {
    public static final String TAG = OrganizationAdapter.class.getSimpleName();

    /**
     * Row kinds returned by getItemViewType; they must stay between 0 and getViewTypeCount() - 1
     * because the list indexes its recycle bins by them.
     */
    private interface OrganizationType {
        int INSTITUTION = 0; // 公司
        int PERSONNEL = 1;// 人员
    }

    private Context context;
    /**
     * The adapter keeps the caller's list itself, so adding or removing entries changes what it
     * shows once notifyDataSetChanged is called.
     */
    private ArrayList<CorpEntity> items;

    public OrganizationAdapter(Context context, ArrayList<CorpEntity> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CorpEntity corpEntity = items.get(position);
        int tempInt = 0;
        // Only corp_type 3 is drawn as a person; every other value, e.g. 1 or 2, falls back to the
        // organization row.
        if (corpEntity.corp_type == 3) {
            tempInt = OrganizationType.PERSONNEL;
        } else {
            tempInt = OrganizationType.INSTITUTION;
        }
        return tempInt;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching the row's kind gets set; the other stays null and is never
        // read.
        OrganizationViewHolder organizationViewHolder = null;
        CorpUserViewHolder corpUserViewHolder = null;
        CorpEntity corpEntity = items.get(position);
        int type = getItemViewType(position);
        // No recycled row: inflate the layout for this kind and look its widgets up once, so later
        // binds skip findViewById.
        if (convertView == null) {
            switch (type) {
            case OrganizationType.INSTITUTION:
                organizationViewHolder = new OrganizationViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context,
                                "organization_list_item"), null);
                organizationViewHolder.organ_name = (TextView) convertView
                        .findViewById(ResourceUtils.getId(context, "item_text"));
                organizationViewHolder.count = (TextView) convertView
                        .findViewById(ResourceUtils.getId(context,
                                "item_text1"));
                convertView.setTag(organizationViewHolder);
                break;

            case OrganizationType.PERSONNEL:
                corpUserViewHolder = new CorpUserViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context,
                                "organization_list_child"), null);
                corpUserViewHolder.user_name = (TextView) convertView
                        .findViewById(ResourceUtils
                                .getId(context, "child_name"));
                corpUserViewHolder.user_sig = (TextView) convertView
                        .findViewById(ResourceUtils.getId(context, "child_sig"));
                corpUserViewHolder.head_image = (FocuStatusImageView) convertView
                        .findViewById(ResourceUtils.getId(context, "child_image"));
                convertView.setTag(corpUserViewHolder);
                break;
            }
        } else {
            switch (type) {
            case OrganizationType.INSTITUTION:
                // A recycled row should carry the holder of the same kind, since the list recycles
                // per view type; if the tag is some other class the cast fails and a fresh row is
                // built exactly as above.
                try {
                    organizationViewHolder = (OrganizationViewHolder) convertView
                            .getTag();
                } catch (Exception e) {
                    organizationViewHolder = new OrganizationViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            ResourceUtils.getLayoutId(context,
                                    "organization_list_item"), null);
                    organizationViewHolder.organ_name = (TextView) convertView
                            .findViewById(ResourceUtils.getId(context,
                                    "item_text"));
                    organizationViewHolder.count = (TextView) convertView
                            .findViewById(ResourceUtils.getId(context,
                                    "item_text1"));
                    convertView.setTag(organizationViewHolder);
                }
                break;

            case OrganizationType.PERSONNEL:
                try {
                    corpUserViewHolder = (CorpUserViewHolder) convertView
                            .getTag();
                } catch (Exception e) {
                    corpUserViewHolder = new CorpUserViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            ResourceUtils.getLayoutId(context,
                                    "organization_list_child"), null);
                    corpUserViewHolder.user_name = (TextView) convertView
                            .findViewById(ResourceUtils.getId(context,
                                    "child_name"));
                    corpUserViewHolder.user_sig = (TextView) convertView
                            .findViewById(ResourceUtils.getId(context,
                                    "child_sig"));
                    corpUserViewHolder.head_image = (FocuStatusImageView) convertView
                            .findViewById(ResourceUtils.getId(context,
                                    "child_image"));
                    convertView.setTag(corpUserViewHolder);
                }
                break;
            }
        }

        // Binding runs for new and reused rows alike, so every field is set each time to overwrite
        // values left from the row's previous entity.
        switch (type) {
        case OrganizationType.INSTITUTION:
            organizationViewHolder.organ_name.setText(corpEntity.corp_name);
            // The count is hidden when corp_allcount is 0 or negative; otherwise it reads like
            // (3/10) for 3 online out of 10.
            if (corpEntity.corp_allcount < 1) {
                organizationViewHolder.count.setVisibility(View.GONE);
            } else {
                organizationViewHolder.count.setVisibility(View.VISIBLE);
                organizationViewHolder.count.setText("("
                        + corpEntity.corp_olinecount + "/"
                        + corpEntity.corp_allcount + ")");
            }
            break;
        case OrganizationType.PERSONNEL:
            String nickName = "";
            // Shows the nickname unless it is null, empty or whitespace, in which case corp_name
            // is used.
            if (StringUtils.isNotBlank(corpEntity.corp_nickname)) {
                nickName = corpEntity.corp_nickname;
            } else {
                nickName = corpEntity.corp_name;
            }
            corpUserViewHolder.user_name.setText(nickName);
            corpUserViewHolder.user_sig.setText(corpEntity.corp_signature);
            int isOnLine = corpEntity.corp_status;
            int sex = corpEntity.corp_sex;
            int client = corpEntity.client_type;
            // Passes client type, sex and online status to the avatar widget in that order.
            corpUserViewHolder.head_image.setStatus(client, sex, isOnLine);
            break;
        }
        return convertView;
    }

    /**
     * Caches the organization row's name and count views so a reused row needs no lookups.
     */
    private class OrganizationViewHolder {
        TextView organ_name;
        TextView count;
    }

    /**
     * Caches the person row's name, signature and avatar views.
     */
    private class CorpUserViewHolder {
        TextView user_name;
        TextView user_sig;
        FocuStatusImageView head_image;
    }

}
