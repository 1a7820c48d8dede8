/*
 * Pairs a name with a category name, both fixed in the constructor and mapped to the JSON keys
 * name and category_name; it has no getters.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtoTaskCategory implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("category_name")
    private String category_name;

    public DtoTaskCategory(String name, String category_name) {
        this.name = name;
        this.category_name = category_name;
    }
}
