package cn.pelmelix.tm;

/**
 * Events the customer-service screens post to each other through EventBus inside a TMEventBusBean.
 */
public enum TMEvent {
    ALBUM_PIC_ACTIVITY_FINISH,
    COMPLETE_LOADING_PHOTO_FOLDERS,
    NOTICE_IMAGES_DOWNLOAG_SUCCESS,
    NOTICE_IMAGES_DOWNLOAG_FAIL,
    AUTO_TURN_TO_MANUAL,
    CLICK_TO_MANUAL
}
