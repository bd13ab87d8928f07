/*
 * Adapter for a feed list of DetailBean rows that picks one of three row layouts for each item: an
 * advertising row when status is non-zero, a multi-avatar row when count is 1, and a single-owner
 * row otherwise. getView inflates or reuses a row and hands the item to that row's holder through
 * LiveItemBinder.bind. Holders are stored as the row's view tag, so a recycled view can be matched
 * to its layout. The holders read the outer adapter's activity, which must be set with setActivity
 * before live players or share dialogs can open. setItems and appendItems change the backing list
 * and refresh the list view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.OfficialLevelView;

import java.util.ArrayList;
import java.util.List;

public class HotLiveAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setItems and appendItems copy entries into it rather than keeping the
     * caller's list.
     */
    private List<DetailBean> items;
    /**
     * Null until setActivity is called; while null, the holders skip opening live players and the
     * share dialog.
     */
    private BaseActivity activity;

    public HotLiveAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a row position, not an item.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DetailBean live = items.get(i);
        // A non-zero status means an advertising row. It is inflated afresh on every call,
        // ignoring any recycled view, and it gets no tag, so a later reuse of it never matches a
        // holder.
        if (live.status != 0) {
            view = inflater.inflate(R.layout.item_hot_live_advertising, viewGroup, false);
            view.setOnClickListener(new HomepageHelpClickListener(this));
            return view;
        } else {
            LiveItemBinder holder = null;
            if (view == null) {
                // A count of 1 selects the multi-avatar layout; any other count selects the
                // single-owner one.
                if (live.count != 1) {
                    view = inflater.inflate(R.layout.item_hot_live_0, viewGroup, false);
                    holder = new PlainLiveHolder(view);
                } else {
                    view = inflater.inflate(R.layout.item_hot_live_2, viewGroup, false);
                    holder = new MultiAvatarLiveHolder(view);
                }
            } else {
                // reuse the holder only when it matches the layout this item needs
                if ((!(view.getTag() instanceof PlainLiveHolder) || live.count == 1) && (!(view.getTag() instanceof MultiAvatarLiveHolder) || live.count != 1)) {
                    // This branch runs when the tag is not the holder this item needs. Examples
                    // are a PlainLiveHolder row given an item with count 1, or an advertising row
                    // whose tag is null. In either case a new row is inflated.
                    if (live.count != 1) {
                        view = inflater.inflate(R.layout.item_hot_live_0, viewGroup, false);
                        holder = new PlainLiveHolder(view);
                    } else {
                        view = inflater.inflate(R.layout.item_hot_live_2, viewGroup, false);
                        holder = new MultiAvatarLiveHolder(view);
                    }
                } else {
                    // The tag is already the matching holder type, so its views are kept and only
                    // rebound.
                    holder = (LiveItemBinder) view.getTag();
                }
            }
            // Each holder's constructor tagged the root with itself, which is what the tag check
            // above relies on at the next recycle.
            holder.bind(live);
            return view;
        }
    }

    /**
     * Single-owner row. It shows the owner, cover image and counters, and switches between a live
     * layout (duration non-zero) and a booking layout (duration zero) with an appointment button
     * whose request result comes back through the ResultCallback methods.
     */
    class PlainLiveHolder implements ResultCallback, View.OnClickListener, LiveItemBinder {
        private View root;
        private View bottom, appointment;
        private SimpleDraweeView avatar, image;
        private TextView userName, userIntro, timeText, appointmentName;
        private OfficialLevelView officialLevel;
        private ImageView playIcon, viewerTip;
        private TextView introText, markText, viewerNum, playRecordNum, likeText, shareText;
        /**
         * The item last bound. It is null until bind runs, and onClick ignores taps until then.
         */
        private DetailBean item;
        // Item the pending booking was sent for; the row may show another one when it answers
        private DetailBean bookingItem;

        /**
         * Looks up every child view once and registers this holder as click listener on the
         * avatar, name, intro, appointment, share, image and root. With a null root nothing is set
         * up.
         */
        public PlainLiveHolder(View root) {
            if (root != null) {
                this.root = root;
                avatar = (SimpleDraweeView) root.findViewById(R.id.item_user_avatar);
                userName = (TextView) root.findViewById(R.id.item_user_name);
                officialLevel = (OfficialLevelView) root.findViewById(R.id.item_official_level);
                userIntro = (TextView) root.findViewById(R.id.item_user_intro);
                image = (SimpleDraweeView) root.findViewById(R.id.item_image);
                playIcon = (ImageView) root.findViewById(R.id.item_play);
                viewerTip = (ImageView) root.findViewById(R.id.viewer_tip);
                viewerNum = (TextView) root.findViewById(R.id.viewer_num);
                introText = (TextView) root.findViewById(R.id.item_intro);
                markText = (TextView) root.findViewById(R.id.item_mark);
                appointment=root.findViewById(R.id.item_appointment);
                timeText=(TextView)root.findViewById(R.id.item_time);
                appointmentName=(TextView)root.findViewById(R.id.item_appointment_name);
                playRecordNum = (TextView) root.findViewById(R.id.item_play_record_num);
                likeText = (TextView) root.findViewById(R.id.item_like);
                shareText = (TextView) root.findViewById(R.id.item_share);
                bottom=root.findViewById(R.id.item_bottom);
                avatar.setOnClickListener(this);
                userName.setOnClickListener(this);
                userIntro.setOnClickListener(this);
                this.root.setOnClickListener(this);
                appointment.setOnClickListener(this);
                shareText.setOnClickListener(this);
                image.setOnClickListener(this);
                // Tagging the root lets getView recognise this holder type when the view is
                // recycled.
                root.setTag(this);
            }
        }


        /**
         * Copies the item's fields into the views. Both layout branches set the visibility of the
         * appointment button and play icon either way, so a recycled row does not keep the
         * previous item's state for them.
         */
        @Override
        public void bind(DetailBean live) {
            if (live != null) {
                this.item = live;
                DetailBean.Owner owner = live.owner;
                if (owner != null) {
                    userName.setText(owner.nickname);
                    if (!TextUtils.isEmpty(owner.avatar)) {
                        avatar.setImageURI(UriUtil.parseUri(owner.avatar));
                    }
                    int level = owner.level;
                    // Levels below 1 are raised to 1, so 0 or -3 both show as level 1.
                    level=level<1?1:level;
                    officialLevel.setLevel(level);
                    userIntro.setText(owner.signature);

                    // Role 9 hides the level badge; any other role shows it.
                    if (owner.role == 9) {
                        officialLevel.setVisibility(View.GONE);
                    } else {
                        officialLevel.setVisibility(View.VISIBLE);
                    }
                }
                introText.setText(live.cover);
                markText.setText(live.tag);
                viewerNum.setText(String.valueOf(live.updateTime));
                playRecordNum.setText(String.valueOf(live.viewCount));
                shareText.setText(AppHelper.formatCount(live.likeCount));
                if (!TextUtils.isEmpty(live.address)) {
                    image.setImageURI(UriUtil.parseUri(live.address));
                }
                // A non-zero duration selects the live layout: no booking button or play icon, and
                // the bottom block sits with no top margin.
                if(live.duration!=0){
                    viewerTip.setImageResource(R.drawable.live_corner);
                    appointment.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)bottom.getLayoutParams();
                    params.setMargins(0,0,0,0);
                    bottom.setLayoutParams(params);
                }else{
                    // Booking layout; below, the bottom block is pushed down 30dp to leave room
                    // for the appointment button.
                    viewerTip.setImageResource(R.drawable.booking_corner);
                    appointment.setVisibility(View.VISIBLE);
                    timeText.setText(live.link);
                    // A total of 1 means already booked: the button reads has_appointment on one
                    // background colour, and any other total reads appointment on the other
                    // colour.
                    appointmentName.setText(live.total==1?root.getContext().getString(R.string.has_appointment):root.getContext().getString(R.string.appointment));
                    appointment.setBackgroundColor(live.total==1?Color.argb(255,208,169,117):Color.argb(255,21,21,21));
                    RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)bottom.getLayoutParams();
                    params.setMargins(0,AppHelper.dpToPx(30.0F),0,0);
                    bottom.setLayoutParams(params);
                    // The play icon shows only when content is non-empty and is not the literal
                    // text null in any letter case.
                    if (!TextUtils.isEmpty(item.content) && !item.content.equalsIgnoreCase("null")) {
                        playIcon.setVisibility(View.VISIBLE);
                    } else {

                        playIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before the first bind have no item and are ignored.
            if(item!=null){
                switch (v.getId()) {
                case R.id.item_image:
                    // Image tap: a live item opens the player, and a booking item with content
                    // plays that video. Otherwise the album screen opens with the item's avatar
                    // field as param_sid.
                    if (item.duration != 0) {
                        openLivePlayer();
                    } else if (!TextUtils.isEmpty(item.content) && !item.content.equalsIgnoreCase("null")) {
                        // The row's context is cast to BaseActivity here, so any other context
                        // type throws ClassCastException.
                        AppHelper.playVideo((BaseActivity) v.getContext(), item.content, item.cover);
                    } else {
                        Intent intent = new Intent(v.getContext(), AlbumActivity.class);
                        intent.putExtra("param_sid", item.avatar);
                        v.getContext().startActivity(intent);
                    }
                    break;
                case R.id.item_user_avatar:
                case R.id.item_user_name:
                case R.id.item_user_intro:
                    if (item.owner != null) {
                        AppHelper.openUserDetailById(v.getContext(), item.owner.id);
                    }
                    break;
                case R.id.item_appointment:
                    // A booking is sent only when total is 0, so an already booked button ignores
                    // taps. The item's startTime is sent with 1, and this holder receives the
                    // result.
                    if(item.total==0){
                        bookingItem = item;
                        FollowUserRequest.sendWithCallback(this, item.startTime, 1);
                    }
                    break;
                case R.id.item_share:
                    share();
                    // The share dialog opens first, then the share is reported with the item's
                    // avatar field.
                    ShareSubjectRequest.addShareSubject(item.avatar);
                    break;
                default:
                    // Root taps, and taps on any other registered view without its own case, open
                    // the album screen.
                    Intent intent = new Intent(v.getContext(), AlbumActivity.class);
                    intent.putExtra("param_sid", item.avatar);
                    v.getContext().startActivity(intent);
                    break;
                }
            }
        }

        /**
         * Opens the live player with the item's duration and startTime; does nothing while
         * activity is null.
         */
        private void openLivePlayer() {
            if (activity != null) {
                AppHelper.openLivePlayer(activity, item.duration, item.startTime);
            }
        }

        /**
         * Builds the share texts: note as the title, a trailer link built from name, and
         * description as the image field, falling back to a fixed logo image when empty. The
         * dialog opens only when activity is set.
         */
        private void share() {
            String title = item.note;
            String url = "http://www.livecircle.example/video/trailer/" + item.name;
            String desc = item.description;
            if (TextUtils.isEmpty(desc)) {
                desc = "http://www.livecircle.example/commen/img/logo_240_round.png";
            }
            if (activity != null) {
                // The string resource is a format filled with the note and the link, in that
                // order.
                String detailDesc = String.format(activity.getString(R.string.share_live_title_weibo), item.note, url);
                String detailUrl=url;
                ShareDialog.getInstance(activity).showShareDialog(activity, title, title, detailDesc, title, "", "", "", desc, detailUrl, false,false );
            }
        }


        /**
         * Both ResultCallback methods cast obj to Long, so a non-Long value throws
         * ClassCastException.
         */
        @Override
        public void onErr(Object obj, String detailRes) {
            onBookingFailed((Long) obj, detailRes);
        }

        @Override
        public void onSuc(Object obj, ApiResult typedValue2) {
            onBookingSucceeded((Long) obj, typedValue2);
        }

        /**
         * Only code 200 marks bookingItem as booked. The row is rebound only if it still shows
         * that same object (a reference compare); otherwise the updated total shows the next time
         * that item is bound.
         */
        public void onBookingSucceeded(Long id, ApiResult typedValue2) {
            if (typedValue2.code == 200) {
                bookingItem.total = 1;
                if (bookingItem == item) {
                    bind(item);
                }
            }
        }

        /**
         * A failure changes nothing, so total stays 0 and the button can be tapped again.
         */
        public void onBookingFailed(Long id, String detailRes) {
        }
    }

    /**
     * Row for items with count 1: a cover image with up to three owner avatars, each marked and
     * animated when that owner is live.
     */
    class MultiAvatarLiveHolder implements View.OnClickListener, LiveItemBinder {
        private View root;
        private SimpleDraweeView image;
        private View playIcon, divider;
        private TextView intro, mark, lookMore;
        private View subAvatar0, subAvatar1, subAvatar2;
        private SimpleDraweeView subUserAvatar0, subUserAvatar1, subUserAvatar2;
        private View subUserStatus0, subUserStatus1, subUserStatus2;
        private TextView subUserName0, subUserName1, subUserName2;
        private DetailBean item;

        /**
         * Registers this holder as click listener on the root, the image and the three avatars,
         * and tags the root for reuse. A null root leaves every view field null.
         */
        public MultiAvatarLiveHolder(View root) {
            if (root != null) {
                this.root = root;
                this.root.setOnClickListener(this);
                image = (SimpleDraweeView) root.findViewById(R.id.item_image);
                image.setOnClickListener(this);
                playIcon = root.findViewById(R.id.item_play);
                intro = (TextView) root.findViewById(R.id.item_intro);
                mark = (TextView) root.findViewById(R.id.item_mark);
                lookMore = (TextView) root.findViewById(R.id.look_more);
                divider = root.findViewById(R.id.divider);
                subAvatar0 = root.findViewById(R.id.item_sub_avatar0);
                subAvatar1 = root.findViewById(R.id.item_sub_avatar1);
                subAvatar2 = root.findViewById(R.id.item_sub_avatar2);
                subUserAvatar0 = (SimpleDraweeView) root.findViewById(R.id.item_sub_user_avatar_0);
                subUserAvatar1 = (SimpleDraweeView) root.findViewById(R.id.item_sub_user_avatar_1);
                subUserAvatar2 = (SimpleDraweeView) root.findViewById(R.id.item_sub_user_avatar_2);
                subUserAvatar0.setOnClickListener(this);
                subUserAvatar1.setOnClickListener(this);
                subUserAvatar2.setOnClickListener(this);
                subUserStatus0 = root.findViewById(R.id.item_sub_user_status_0);
                subUserStatus1 = root.findViewById(R.id.item_sub_user_status_1);
                subUserStatus2 = root.findViewById(R.id.item_sub_user_status_2);
                subUserName0 = (TextView) root.findViewById(R.id.item_user_name_0);
                subUserName1 = (TextView) root.findViewById(R.id.item_user_name_1);
                subUserName2 = (TextView) root.findViewById(R.id.item_user_name_2);
                root.setTag(this);
            }
        }

        /**
         * The avatar slots are hidden first and then filled from owners, so a recycled row never
         * shows slots left over from its previous item.
         */
        @Override
        public void bind(DetailBean item) {
            if (item != null) {
                this.item = item;
                if (!TextUtils.isEmpty(item.address)) {
                    image.setImageURI(UriUtil.parseUri(item.address));
                }
                intro.setText(item.cover);
                mark.setText(item.tag);
                if (!TextUtils.isEmpty(this.item.content) && !this.item.content.equalsIgnoreCase("null")) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
                hideSubAvatars();
                if (item.owners != null && item.owners.size() > 0) {
                    // Only indices 0 to 2 get a slot, and the loop stops after index 2, so 5
                    // owners fill three slots and the rest are skipped.
                    for (int i = 0; i < item.owners.size(); i++) {
                        DetailBean.Owner owner = item.owners.get(i);
                        if (i == 0) {
                            bindSubUser(subUserAvatar0, subUserName0, subUserStatus0, owner, subAvatar0);
                        } else if (i == 1) {
                            bindSubUser(subUserAvatar1, subUserName1, subUserStatus1, owner, subAvatar1);
                        } else if (i == 2) {
                            bindSubUser(subUserAvatar2, subUserName2, subUserStatus2, owner, subAvatar2);
                        }
                        if (i == 2) {
                            break;
                        }
                    }
                    // The divider and look-more show only with three or more owners: 2 owners hide
                    // them, while 3 or 5 owners show them.
                    if (item.owners.size() < 3) {
                        divider.setVisibility(View.GONE);
                        lookMore.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                        lookMore.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Fills one avatar slot and stores the owner as the avatar's tag, which onClick reads
         * back. The status view's background must be an AnimationDrawable or null, or the cast
         * throws ClassCastException.
         */
        private void bindSubUser(SimpleDraweeView avatar, TextView userName, View userStatus, DetailBean.Owner owner, View subAvatar) {
            subAvatar.setVisibility(View.VISIBLE);
            userName.setText(owner.nickname);
            avatar.setTag(owner);
            if (!TextUtils.isEmpty(owner.avatar)) {
                avatar.setImageURI(UriUtil.parseUri(owner.avatar));
            }
            // A non-zero liveStatus shows the status view and starts its animation. Zero hides the
            // view and stops the animation, so a recycled slot does not keep animating.
            if (owner.liveStatus != 0) {
                userStatus.setVisibility(View.VISIBLE);
                setAnimating((AnimationDrawable) userStatus.getBackground(), true);
            } else {
                userStatus.setVisibility(View.GONE);
                setAnimating((AnimationDrawable) userStatus.getBackground(), false);
            }
        }

        private void hideSubAvatars() {
            subAvatar0.setVisibility(View.GONE);
            subAvatar1.setVisibility(View.GONE);
            subAvatar2.setVisibility(View.GONE);
        }

        /**
         * Null drawables are skipped.
         */
        private void setAnimating(AnimationDrawable drawable, boolean animating) {
            if (drawable != null) {
                if (animating) {
                    drawable.start();
                } else {
                    drawable.stop();
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.item_image:
                if (!TextUtils.isEmpty(item.content) && !item.content.equalsIgnoreCase("null")) {
                    AppHelper.playVideo((BaseActivity) v.getContext(), item.content, item.cover);
                } else {
                    Intent intent = new Intent(v.getContext(), AlbumActivity.class);
                    intent.putExtra("param_sid", item.avatar);
                    v.getContext().startActivity(intent);
                }
                break;
            case R.id.item_sub_user_avatar_0:
            case R.id.item_sub_user_avatar_1:
            case R.id.item_sub_user_avatar_2:
                // The tag is the Owner set in bindSubUser; it is null if the slot was never bound.
                Object object = v.getTag();
                if (object != null) {
                    DetailBean.Owner owner = (DetailBean.Owner) object;
                    // A live owner opens the player with the owner's createTime and id, but only
                    // when activity is set. Otherwise the owner's detail page opens.
                    if (owner.liveStatus != 0) {
                        if (activity != null) {
                            AppHelper.openLivePlayer(activity, owner.createTime, owner.id);
                        }
                    } else {
                        AppHelper.openUserDetailById(v.getContext(), owner.id);
                    }
                }
                break;
            // Root taps open the album screen with the item's avatar field as param_sid.
            default:
                Intent intent = new Intent(v.getContext(), AlbumActivity.class);
                intent.putExtra("param_sid", item.avatar);
                v.getContext().startActivity(intent);
                break;
            }
        }
    }

    /**
     * Replaces the contents with the given entries; null is ignored and keeps the current list.
     */
    public void setItems(List<DetailBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds entries after the current ones; null is ignored.
     */
    public void appendItems(List<DetailBean> nextItems) {
        if (nextItems != null) {
            this.items.addAll(nextItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Common bind call, so getView can rebind either holder type taken from a view tag.
     */
    interface LiveItemBinder {
        void bind(DetailBean dst);
    }
}
