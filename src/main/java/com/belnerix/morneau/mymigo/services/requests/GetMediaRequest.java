/*
 * Carries a message UUID, a media type and a target file path, which callers read through the
 * getters. It builds its URL with an empty relative part.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.util.MediaUtil;

public class GetMediaRequest extends NetworkRequest {

    private String messageUUID;
    private MediaUtil.MediaType mediaType;
    private String filePath;

    public GetMediaRequest(String messageUUID, MediaUtil.MediaType mediaType, String filePath) {
        this.messageUUID = messageUUID;
        this.mediaType = mediaType;
        this.filePath = filePath;
    }

    /**
     * Passes an empty string as the relative part to the two-argument generateUrl, so only the
     * given URL is used as input.
     */
    public String generateUrl(String requestUrl) {
        return super.generateUrl(requestUrl, "");
    }

    public String getMessageUUID() {
        return messageUUID;
    }

    public MediaUtil.MediaType getMediaType() {
        return mediaType;
    }

    public String getFilePath() {
        return filePath;
    }
}
