/*
 * Pairs a key with an HTML address, and toString prints both.
 */
package cn.com.midelia.bean;

public class HtmlAddressEntity {
	
	public String htmlKey;
	public String htmlAddress;
	/**
	 * The no-argument form starts both fields non-null, unlike the other records, whose String
	 * fields start as null.
	 */
	public HtmlAddressEntity() {
		super();
		htmlKey = "";
		htmlAddress = "";		
	} 

	public HtmlAddressEntity(String htmlKey, String htmlAddress) {		
		super();
		this.htmlKey = htmlKey;
		this.htmlAddress = htmlAddress;
	}
	
	@Override
	public String toString() {
		return "HtmlAddressEntity [htmlKey=" + htmlKey + ", htmlAddress="
				+ htmlAddress +"]";
	}
	
}
