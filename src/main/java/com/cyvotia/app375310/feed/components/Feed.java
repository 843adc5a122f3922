/*
 * ORMLite maps the annotated fields to the Feed table, while the entries list lives only in
 * memory. Callers fill that list with addItem or setEntries and search it with findByUrl, a linear
 * scan that returns the first match.
 */
package com.cyvotia.app375310.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A feed row of the Feed table. The entries are not a column: they are filled by the parser or
 * read back through FeedEntity links.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {

    /**
     * The database assigns this when the row is created, so it stays null for a Feed that was
     * never saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private String baseUrl;

    @DatabaseField
    private String feedId;

    @DatabaseField
    private Date lastUpdated;

    /**
     * A raw list with no DatabaseField, so it is not stored. It starts empty, and setEntries may
     * replace it, even with null.
     */
    private List entries = new ArrayList();

    public Feed() {

    }

    public final Integer getId() {
        return id;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void setFeedId(final String feedId) {
        this.feedId = feedId;
    }

    public final void setLastUpdated(final Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(final List entries) {
        this.entries = entries;
    }

    public final void addItem(final Entity entity) {
        entries.add(entity);
    }

    /**
     * Returns the first entry with the given url, or null when there is none.
     */
    public final Entity findByUrl(final String entityUrl) {
        if (entries != null) {
            // Each element is cast to Entity, so the list must hold only Entity objects, or a
            // ClassCastException is thrown.
            for (Object obj : entries) {
                Entity entity = (Entity) obj;
                // A null entityUrl never matches, so findByUrl(null) returns null even when some
                // entry has a null url.
                if (entity != null && entityUrl != null && entityUrl.equals(entity.getUrl())) {
                    return entity;
                }
            }
        }
        return null;
    }
}
