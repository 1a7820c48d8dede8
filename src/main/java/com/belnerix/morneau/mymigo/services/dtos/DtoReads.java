package com.belnerix.morneau.mymigo.services.dtos;

import java.io.Serializable;

/**
 * One read receipt of a chat message; none of its keys is used.
 */
public class DtoReads implements Serializable {
}
