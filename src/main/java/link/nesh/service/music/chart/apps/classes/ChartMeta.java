/*
 * A chart's id and timestamp plus its MediaMeta list; the constructor leaves ims null.
 */
package link.nesh.service.music.chart.apps.classes;

import java.util.List;

public class ChartMeta {
    public String id, ts;
    public List<MediaMeta> ims;

    public ChartMeta(String chartId, String timestamp) {
        this.id = chartId;
        this.ts = timestamp;
    }
}
