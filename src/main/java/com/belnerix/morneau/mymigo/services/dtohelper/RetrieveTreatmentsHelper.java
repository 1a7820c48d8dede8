/*
 * Helpers for treatment and access-date DTOs. getAccessDates keeps only access dates that have an
 * end, and getTreatmentId picks the first non-empty treatment name.
 */
package com.belnerix.morneau.mymigo.services.dtohelper;

import android.text.TextUtils;

import com.belnerix.morneau.mymigo.services.dtos.DtoAccessDate;
import com.belnerix.morneau.mymigo.services.dtos.DtoAccessDates;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;

import java.util.ArrayList;

public class RetrieveTreatmentsHelper {

    /*
        Returns an empty list of treatments; the given array is not read.
     */
    public static ArrayList<DtoTreatment> getTreatmentList(DtoTreatment[] dto) {

        ArrayList<DtoTreatment> treatmentsArrayList = new ArrayList<>();

        return treatmentsArrayList;
    }

    public static ArrayList<DtoAccessDate> getAccessDateList() {
        return null;
    }

    public static DtoAccessDates getAccessDates(DtoAccessDates dto) {

        // A new object is always returned, even for null input, and the input's entries are copied
        // rather than reused, so the input is left unchanged.
        DtoAccessDates filteredAccessDates = new DtoAccessDates();
        ArrayList<DtoAccessDate> filteredAccessDateList = new ArrayList<>();

        if (dto != null) {
            // Assumes a non-null DtoAccessDates holds a non-null list, since size() is called on
            // it directly.
            ArrayList<DtoAccessDate> accessDateArrayList = dto.getAccessDateArrayList();
            if (accessDateArrayList.size() > 0) {
                for (int i = 0; i < accessDateArrayList.size(); i++) {

                    DtoAccessDate dtoAccessDate = new DtoAccessDate();

                    // TextUtils.isEmpty is true for null and "", so an entry with start "a", end
                    // "b" is kept while one with end null or "" is dropped.
                    if (!TextUtils.isEmpty(accessDateArrayList.get(i).getEnd())) {

                        dtoAccessDate.setStart(accessDateArrayList.get(i).getStart());
                        dtoAccessDate.setEnd(accessDateArrayList.get(i).getEnd());

                        filteredAccessDateList.add(dtoAccessDate);
                    }
                }

                // The filtered list is set only when the input list had entries, so for null or
                // empty input the result keeps whatever list DtoAccessDates starts with.
                filteredAccessDates.setAccessDateArrayList(filteredAccessDateList);
            }
        }

        return filteredAccessDates;
    }

    /*
        Returns the name of the first treatment that has one, or an empty string.
     */
    public static String getTreatmentId(ArrayList<DtoTreatment> arrayList) {

        // The value returned is a name, e.g. names [null, "", "X"] give "X".
        String treatmentId = "";

        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {

                DtoTreatment dtoTreatment = arrayList.get(i);

                if (!TextUtils.isEmpty(dtoTreatment.getName())) {
                    treatmentId = dtoTreatment.getName();
                    break;
                }
            }
        }
        return treatmentId;
    }
}
