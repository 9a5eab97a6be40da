/*
 * Callback that passes one GroupsConversationModel to its implementer through
 * onGroupsConversation.
 */
package com.dalbenia.nalandamodern.interfaces;

import com.dalbenia.nalandamodern.model.GroupsConversationModel;

public interface GroupsConversationListener {
    public void onGroupsConversation(GroupsConversationModel model);
}
