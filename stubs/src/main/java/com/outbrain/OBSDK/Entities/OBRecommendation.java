// Stand-in for an Outbrain recommendation (com.outbrain.OBSDK.Entities.OBRecommendation).
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {

    private final String content;
    private final String author;
    private final String sourceName;
    private final OBThumbnail thumbnail;
    private final String url;

    public OBRecommendation(String content, String author, String sourceName, String thumbnailUrl, String url) {
        this.content = content;
        this.author = author;
        this.sourceName = sourceName;
        this.thumbnail = new OBThumbnail(thumbnailUrl);
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getSourceName() {
        return sourceName;
    }

    public OBThumbnail getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
