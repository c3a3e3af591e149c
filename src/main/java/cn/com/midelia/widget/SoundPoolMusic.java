/*
 * Plays short sounds through a SoundPool at a volume that follows the current music-stream level.
 * Requests made before loading finishes are queued and then replayed by the load-complete
 * listener.
 */
package cn.com.midelia.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.com.midelia.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundPoolMusic
{
  private SoundPool soundPool;
  private Context context;
  private boolean isSoundResourceLoaded = false;
  private HashMap<Integer,Integer> voiceMap;
  /**
   * Each entry holds play arguments in order: sound ID, left volume, right volume, priority, loop
   * count, rate.
   */
  private ArrayList<Float[]> delayed = new ArrayList<Float[]>();
  
  public SoundPoolMusic(Context context)
  {
    this.context=context;
    // Allows at most 5 simultaneous streams on stream type 3, which is AudioManager.STREAM_MUSIC.
    this.soundPool = new SoundPool(5, 3, 0);
    this.voiceMap = new HashMap<Integer,Integer>();
    voiceMap.put(1,soundPool.load(context, ResourceUtils.getIdByName(context,"rev_user_mes_sound","raw"), 1));
    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

		@Override
		public void onLoadComplete(SoundPool sound, int sound_id, int state) {
			// Only one sound is loaded, so the first completion means it is ready.
			isSoundResourceLoaded=true;
			if(!delayed.isEmpty()){
				for(Float[] toPlay:delayed){
					sound.play(toPlay[0].intValue(), toPlay[1], toPlay[2], toPlay[3].intValue(), toPlay[4].intValue(), toPlay[5].intValue());					
				}
				delayed.clear();
			}
		}
	});
  }
  
  public void playSound(int sound, int number){
	  if(context!=null){
		  AudioManager am=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		  if(am!=null){
			  float audioMaxVolumn=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);			  
			  float volumnCurrent=am.getStreamVolume(AudioManager.STREAM_MUSIC);
			  // For example, volume 6 of a maximum of 15 gives 0.4 for both channels.
			  float   volumnRatio=volumnCurrent/audioMaxVolumn;
			  if(isSoundResourceLoaded){
				  // The sound argument must be a key in voiceMap, which holds only 1, and number
				  // is passed as the loop count.
				  soundPool.play(voiceMap.get(sound),volumnRatio, volumnRatio, 1, number, 1f);
			  }else{
				  delayed.add(new Float[]{new Float(voiceMap.get(sound)),volumnRatio, volumnRatio, new Float(1), new Float(number), new Float(1)});
			  }			  
		  }
	  }
  }
}
