/*
 * Reply type that adds nothing to the inherited application-list parsing; its constructor just
 * calls the inherited initialize.
 */
package cn.com.midelia.im.protocol.industry;

import cn.com.midelia.im.protocol.configuration.IndustryApplicationsListProtocol;

/**
 * 行业应用列表应答，协议 810002。
 * 键同 IndustryApplicationsListProtocol："industryapplicationsprotocols"。
 */
public class GetIndustryAppListProtocolResult extends IndustryApplicationsListProtocol {

	private static final long serialVersionUID = 1L;

	public GetIndustryAppListProtocolResult() {
		initialize();
	}
}
