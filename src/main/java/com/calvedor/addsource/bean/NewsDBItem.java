package com.calvedor.addsource.bean;

/**
 * A row of one of the source, section and category tables: its id, name and place in the list.
 */
public class NewsDBItem {

	protected int id;
	protected String name;
	protected int orderId;

	public NewsDBItem() {
	}

	public NewsDBItem(int id, String name, int orderId) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
