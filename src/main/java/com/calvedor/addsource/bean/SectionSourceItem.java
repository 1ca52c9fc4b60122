package com.calvedor.addsource.bean;

/**
 * A news source of one section: channel is the section name, id the source's id.
 */
public class SectionSourceItem extends NewsDBItem {

	public String channel;
	public Integer selected;

	public SectionSourceItem() {
		super();
	}

	public SectionSourceItem(String channel, int id, String name, int orderId, int selected) {
		super(id, name, orderId);
		this.channel = channel;
		this.selected = selected;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
