/*
 * Describes one media item: its manage type, rank and state, audio metadata, a linked video, a
 * list of MediaInfo variants and parallel lists of artist ids and names. addArtist fills the two
 * lists together, and getArtistNameList joins the names into one comma-separated string that it
 * caches in m_sMediaArtist.
 */
package link.nesh.apps.media;

import java.util.ArrayList;

public class MediaObject {
	
	public int m_nManageType;
	public int m_nRank;
	public String m_sState;
	
	public String m_sMediaUrl;
	public int m_eMediaType;
	public String m_sMediaTitle;
	public String m_sMediaArtist;
	public String m_sMediaAlbum;
	public String m_sMediaThumb;
	public String m_sFilter;
	public int m_nPlaytime;
	public int m_nMediaThumbFgColor;
	public int m_nMediaThumbBgColor;
	
	public String m_sVideoTitle;
	public String m_sVideoId;
	public int m_nVideoPlaytime;
	public String m_sVideoThumb;
	
	public MediaInfo[] m_aMediaList;
	
	public MediaInfo m_playInfo;
	public MediaInfo m_downloadInfo;
	
	public ArrayList<String> m_lstArtistId;
	public ArrayList<String> m_lstArtistName;
	
	public MediaObject() {
		// Manage type and both thumbnail colors start at -1 rather than 0.
		m_nManageType = -1;
		m_nRank = 0;
		m_sState = null;
		
		m_sMediaUrl = null;
		m_sMediaThumb = null;
		m_sFilter = null;
		m_nPlaytime = 0;
		m_nMediaThumbFgColor = -1;
		m_nMediaThumbBgColor = -1;
		
		m_sVideoTitle = null;
		m_sVideoId = null;
		m_nVideoPlaytime = 0;
		m_sVideoThumb = null;
		
		m_aMediaList = null;
		m_playInfo = null;
		m_downloadInfo = null;
		
		m_lstArtistId = new ArrayList<String>();
		m_lstArtistName = new ArrayList<String>();
	}
	
	/**
	 * Appending to both lists together keeps them the same length, so index i of each belongs to
	 * the same artist.
	 */
	public void addArtist(String aId, String aName) {
		m_lstArtistId.add(aId);
		m_lstArtistName.add(aName);
	}
	
	/**
	 * Builds the string only while m_sMediaArtist is null and then caches it, so artists added
	 * after the first call, or a value set directly, are not reflected. Names ["A","B"] build
	 * "A,B," and the trailing comma is cut to give "A,B"; an empty list caches "".
	 */
	public String getArtistNameList() {

		if (this.m_sMediaArtist == null) {
			StringBuilder aBuilder = new StringBuilder();
			for(String aArtist : m_lstArtistName) {
				aBuilder.append(aArtist).append(",");
			}
			String aStr = aBuilder.toString();
			
			// If last char is ',', remove last char.
			if ((aStr.length() > 0) && (aStr.charAt(aStr.length() - 1) == ',')) {
				this.m_sMediaArtist = aStr.substring(0, aStr.length() - 1);
			} else {

				this.m_sMediaArtist = aStr;
			}
		}

		return m_sMediaArtist;
	}
}
