/*
 * Wraps a list of DtoAccessDate entries behind a plain getter and setter, with no mapping
 * annotations; the list starts null until it is set.
 */
package com.belnerix.morneau.mymigo.services.dtos;

import java.util.ArrayList;

public class DtoAccessDates
{

    private ArrayList<DtoAccessDate> accessDateArrayList;

    public ArrayList<DtoAccessDate> getAccessDateArrayList() {
        return accessDateArrayList;
    }

    public void setAccessDateArrayList(ArrayList<DtoAccessDate> accessDateArrayList) {
        this.accessDateArrayList = accessDateArrayList;
    }
}
