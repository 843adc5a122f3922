/*
 * ORMLite-mapped link row that pairs one Feed with one Entity through the foreign columns feed_id
 * and entity_id, with an id the database generates.
 */
package com.cyvotia.app375310.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {

	@DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;
	
	@DatabaseField(columnName = "entity_id", foreign = true)
	private Entity entity;
	
	/**
	 * Null until the row is inserted, when ORMLite fills in the generated key.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	
	/**
	 * No-argument constructor that ORMLite uses to create instances when reading rows.
	 */
	public FeedEntity(){
		
	}
	
	public FeedEntity(Feed feed, Entity entity){
		this.feed = feed;
		this.entity = entity;
	}
	
	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final Entity getEntity() {
		return entity;
	}

	public final void setEntity(Entity entity) {
		this.entity = entity;
	}

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer id) {
		this.id = id;
	}
	
}
