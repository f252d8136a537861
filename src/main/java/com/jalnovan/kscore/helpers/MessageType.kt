package com.jalnovan.kscore.helpers

/**
 * Codes are plain Int constants rather than an enum, so any Int can be passed where a message type
 * is expected. UNSET is -1 and UNKNOWN_ERROR is 1000, both outside the 0 to 21 run.
 */
object MessageType {
    val CANCEL = 0

    val UNSET: Int = -1

    val DO_NOTHING = 1

    val CLOSE = 2

    //Network error on player
    val PLAYER_NETWORK_ERROR = 3

    //EPG call error
    val PLAYER_EPG_ERROR = 4

    //Playlist Call error
    val PLAYER_PLAYLIST_ERROR = 5

    //Token Call error
    val PLAYER_TOKEN_ERROR = 6

    //Cryptography error
    val PLAYER_CRYPTOGRAPHY_ERROR = 7

    //CW call error
    val PLAYER_CONTINUE_WATCHING_ERROR = 8


    //General network error
    val GENERAL_NETWORK_ERROR = 9

    //General Data Call error
    val GENERAL_DATA_ERROR = 10

    //Geo Location Error
    val GEO_LOCATION_ERROR = 11

    //App version Error
    val VERSION_UPDATE = 12

    //Log in message
    val LOG_IN_MESSAGE = 13

    //Login page
    val LOG_IN_PAGE = 14

    //Authorisation
    val FINISH_LOGIN = 15

    //Authorisation
    val SUBSCRIBE_MESSAGE = 16

    //Log out
    val LOG_OUT = 17

    //On close escape room password dialog
    val ESCAPE_ROOM_PASSWORD = 18

    //Notifications
    val NOTIFICATIONS = 19

    //Token Call error Block Content
    val PLAYER_TOKEN_BLOCK_CONTENT = 20

    //System Alert Error
    val SYSYEM_ALERT = 21

    //unknown error
    val UNKNOWN_ERROR = 1000
}
