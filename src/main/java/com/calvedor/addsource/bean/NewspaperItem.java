/*
 * Stored newspaper entry: id, name and orderId from NewsDBItem plus a boxed selected flag that
 * stays null after the no-argument constructor until it is set.
 */
package com.calvedor.addsource.bean;

public class NewspaperItem extends NewsDBItem {


	public Integer selected;

	public NewspaperItem() {
		super();
	}

	public NewspaperItem(int id, String name, int orderId, int selected) {
		super(id, name, orderId);
		this.selected = selected;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "NewspaperItem [id=" + id + ", name=" + name + ", selected="
				+ selected + "]";
	}
}
