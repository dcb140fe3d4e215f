/*
 * Groups a list of media objects with a selected item id; the id starts as "-1" and the list
 * starts null.
 */
package link.nesh.apps.media;

import java.util.List;

public class MediaObjectArray {
	
	public String m_sSelectedItem;
	public List<MediaObject> m_lstMediaObject;
	
	public MediaObjectArray() {
		m_lstMediaObject = null;
		m_sSelectedItem = "-1";
	}
}
