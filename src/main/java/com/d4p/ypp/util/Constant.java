/*
 * Extends the EaseUI constants with app-level strings and icons: item identifiers for list
 * entries, a robot message attribute key, broadcast action names, account-state values and the
 * grade icon table.
 */
package com.d4p.ypp.util;

import com.d4p.ypp.R;
import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    
    /**
     * Seven icons in ascending grade order. Index i holds the icon for grade i + 1, so the valid
     * indexes are 0 to 6.
     */
    public static final int[] ARR_GRADE = {R.drawable.icon_grade1, R.drawable.icon_grade2, R.drawable.icon_grade3,
    		R.drawable.icon_grade4, R.drawable.icon_grade5, R.drawable.icon_grade6, R.drawable.icon_grade7};

}
