/*
 * ORMLite maps this plain bean to the Entity table: each field marked DatabaseField becomes a
 * column, and url is the primary key. getIdentifier hands that same url to code that works through
 * Identifiable. Feed keeps Entity objects in its entries list and looks them up by url, so two
 * entries with one url refer to the same row and are found by the same lookup. Most fields are
 * free text strings. pubdate and the two audit dates are Dates, and status is an int.
 */
package com.cyvotia.app375310.feed.components;

import com.cyvotia.app375310.db.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One feed entry, a row of the Entity table keyed by its url. Status 1 marks an entry that is
 * hidden and may be purged.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable {

    /**
     * Primary key, so saving a second Entity with the same url addresses the same row instead of
     * adding a new one.
     */
    @DatabaseField(id = true)
    private String url;

    @DatabaseField
    private String link;

    @DatabaseField
    private String title;

    @DatabaseField
    private String summary;

    @DatabaseField
    private String content;

    @DatabaseField
    private String authorName;

    @DatabaseField
    private String thumbnailUrl;

    @DatabaseField
    private String imageUrl;

    /**
     * Audio and video each have their own url field, and each stays null unless its setter is
     * called.
     */
    @DatabaseField
    private String playableAudioUrl;

    @DatabaseField
    private String playableVideoUrl;

    /**
     * Kept as free text; nothing here checks it against the audio or video url.
     */
    @DatabaseField
    private String playableMediaType;

    /**
     * Latitude and longitude are stored as the text they were given; nothing here parses them into
     * numbers.
     */
    @DatabaseField
    private String geoPointLat;

    @DatabaseField
    private String geoPointLong;

    @DatabaseField
    private Date pubdate;

    /**
     * A primitive int, so a new Entity holds 0 until setStatus is called.
     */
    @DatabaseField
    private int status;

    @DatabaseField
    private Date dateCreated;

    @DatabaseField
    private Date dateModified;

    /**
     * ORMLite builds an object through this no-argument constructor when it reads a row, then
     * fills the fields.
     */
    public Entity() {

    }

    /**
     * The identifier is the url itself, so it matches the database key and is null until setUrl is
     * called.
     */
    @Override
    public final Object getIdentifier() {
        return url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(final String link) {
        this.link = link;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(final String content) {
        this.content = content;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(final String authorName) {
        this.authorName = authorName;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(final String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(final String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final void setPlayableMediaType(final String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    public final String getGeoPointLat() {
        return geoPointLat;
    }

    public final void setGeoPointLat(final String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return geoPointLong;
    }

    public final void setGeoPointLong(final String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }

    public final Date getPubdate() {
        return pubdate;
    }

    public final void setPubdate(final Date pubdate) {
        this.pubdate = pubdate;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final void setDateCreated(final Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public final void setDateModified(final Date dateModified) {
        this.dateModified = dateModified;
    }
}
