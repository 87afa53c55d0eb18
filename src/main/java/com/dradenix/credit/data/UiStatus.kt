package com.dradenix.credit.data

/** What the credit pages show: loading, the content, nothing, an error, no network, or a sign-in prompt. */
enum class UiStatus {
    LOADING,
    SUCCESS,
    EMPTY,
    ERROR,
    NO_NETWORK,
    NEED_LOGIN
}
