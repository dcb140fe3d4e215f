/*
 * Holds one channel's id, version, name, URLs, colors, type and priority as public mutable fields;
 * each instance starts not marked new.
 */
package link.nesh.apps.media;

public class ChannelObject {
	
	public String m_sId;
	public Integer m_nVersion;
	
	public String m_sName;
	public String m_sUrl;
	public String m_sBgColor;
	public String m_sFgColor;
	public String m_sBgUrl;
	public String m_sType;
	public Integer m_nPriority;
	
	public boolean m_bNew;

	public ChannelObject() {
		m_bNew = false;
	}
}
