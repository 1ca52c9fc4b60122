package com.calvedor.addsource.bean;

/**
 * Stored top-level category of a source: id is the source, categoryId the portal's own category
 * id, hasSubCategory 1 when sub categories follow it.
 */
public class NewsCategoryItem extends NewsDBItem {

	public Integer selected;
	private int categoryId;
	private int hasSubCategory;

	public NewsCategoryItem() {
		super();
	}

	public NewsCategoryItem(int id, String name, int orderId, int categoryId, int hasSubCategory, int selected) {
		super(id, name, orderId);
		this.categoryId = categoryId;
		this.hasSubCategory = hasSubCategory;
		this.selected = selected;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getHasSubCategory() {
		return hasSubCategory;
	}

	public void setHasSubCategory(int hasSubCategory) {
		this.hasSubCategory = hasSubCategory;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
