/*
 * Holds one section row: a boxed selected flag, stored as 1 for chosen and 0 for not, added to the
 * id, name and orderId kept by NewsDBItem.
 */
package com.calvedor.addsource.bean;

/**
 * 板块频道实体类
 */
public class SectionItem extends NewsDBItem {

	public Integer selected;

	public SectionItem() {
		super();
	}

	public SectionItem(int id, String name, int orderId,
			int selected) {
		super(id, name, orderId);
		this.selected = Integer.valueOf(selected);
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "SectionItem [id=" + id + ", name=" + name + ", selected="
				+ selected + "]";
	}

}
