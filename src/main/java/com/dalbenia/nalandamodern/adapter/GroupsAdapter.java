/*
 * Lists conversation groups as cards and reports a tapped group to a GroupsConversationListener.
 * Binding stores each group on its card as a tag. The click handler is set once per holder and
 * reads that tag back, so a recycled card always reports the group it currently shows.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.GroupsConversationListener;
import com.dalbenia.nalandamodern.model.GroupsConversationModel;

import java.util.ArrayList;

public class GroupsAdapter extends RecyclerView.Adapter {

  Context context;
  GroupsConversationListener listener;
  private ArrayList<GroupsConversationModel> groups;

  public GroupsAdapter(Context context, ArrayList<GroupsConversationModel> groups,
      GroupsConversationListener listener) {
    this.context = context;
    this.groups = groups;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return groups.size();
  }

  /**
   * Inflates groups_conversation_list_item without attaching it; viewType is ignored because every
   * row uses one layout.
   */
  public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.groups_conversation_list_item, parent, false);
    return new GroupViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((GroupViewHolder) holder, position);
  }

  public void bindViewHolder(GroupViewHolder holder, int position) {
    GroupsConversationModel group = groups.get(position);
    // The empty-string prefix turns the name into text, so a null name shows as null.
    holder.groupNameText.setText("" + group.getGroupName());
    holder.postsText
        .setText(group.getMessageCount() + " Posts");
    // The view named for members displays the group's last message.
    holder.membersText.setText("" + group.getLastMessage());
    // onClick reads this tag; without it the listener would receive null.
    holder.groupCard.setTag(group);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return createGroupViewHolder(viewGroup, i);
  }

  public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView createdByText;
    public TextView groupNameText;
    public TextView postsText;
    public TextView membersText;
    CardView groupCard;

    public GroupViewHolder(View itemView) {
      super(itemView);
      createdByText = itemView.findViewById(R.id.txv_created_by);
      groupNameText = itemView.findViewById(R.id.txv_group_name);
      postsText = itemView.findViewById(R.id.txv_no_of_posts);
      membersText = itemView.findViewById(R.id.txv_no_of_members);
      groupCard = itemView.findViewById(R.id.group_cv);
      groupCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // The tag holds the model that bindViewHolder last stored on this card.
      GroupsConversationModel groupsConversationModel = (GroupsConversationModel) v.getTag();
      listener.onGroupsConversation(groupsConversationModel);
    }
  }
}
