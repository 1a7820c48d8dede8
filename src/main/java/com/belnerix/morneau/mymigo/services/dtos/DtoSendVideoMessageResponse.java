/*
 * Reply to a video upload, read exactly like the audio reply it extends.
 */
package com.belnerix.morneau.mymigo.services.dtos;

public class DtoSendVideoMessageResponse extends DtoSendAudioMessageResponse {
}
