/*
 * Kinds of app events; JPushReceiver posts REFRESH_HOMEPAGE when a push message of the matching
 * PushEntity type arrives, passing an empty string.
 */
package com.valtabex.android.drqian.event

enum class EventState(code: Int) {
    COUNTDOWN(1), REGISTERED_OK(2), LOCATION_OK(3), ACTIVITY_BACK(4),
    WECHAT_PAY_SUCCESS(5), ALI_PAY_SUCCESS(6), ALI_PAY_ERROR(7), WECHAT_PAY_ERROR(8),
    USER_LOGOUT(9), RELEASED_OK(10), WECHAT_LOGIN_OK(11), WECHAT_LOGIN_ERR(12),
    CAR_DATA_REFRESH(13), HOUSE_DATA_REFRESH(14), LOAN_DATA_REFRESH(15),
    CLOCK(16), DETAILS_REFRESH(17), CAR_SEARCH(18), HOUSE_SEARCH(19), REFRESH_HOMEPAGE(20)
}
