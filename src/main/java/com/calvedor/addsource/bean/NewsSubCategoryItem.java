/*
 * One stored sub-category row: the managers pass the source id as the inherited id, while
 * categoryId and subcategoryId tie the row to its parent category and portal entry.
 */
package com.calvedor.addsource.bean;

public class NewsSubCategoryItem extends NewsDBItem {

	public Integer selected;
	public Integer categoryId;
	private Integer subcategoryId;
	
	public NewsSubCategoryItem() {
		super();
	}

	public NewsSubCategoryItem(int id, String name, int orderId, int categoryId, int subcategoryId, int selected) {
		super(id, name, orderId);
		this.categoryId = categoryId;
		this.subcategoryId = subcategoryId;
		this.selected = selected;
	}

	/**
	 * Unboxes categoryId, so it throws NullPointerException on an item built with the no-argument
	 * constructor before setCategoryId is called.
	 */
	public int getCategoryId() {
		return categoryId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setCategoryId(int id) {
		this.categoryId = id;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "NewsCategoryItem [id=" + id + ", name=" + name + ", selected="
				+ selected + "]";
	}

	public Integer getSubcategoryId() {
		return subcategoryId;
	}

	public void setSubcategoryId(Integer subcategoryId) {
		this.subcategoryId = subcategoryId;
	}
}
