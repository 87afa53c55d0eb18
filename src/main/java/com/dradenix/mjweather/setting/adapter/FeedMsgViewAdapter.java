/*
 * Renders a feedback chat thread as list rows: items whose reply_type is "1" are replies shown in
 * a left-side layout, and any other value uses the right-side layout for the signed-in user.
 * getView reuses recycled rows through a ViewHolder kept in the row tag, then fills in the time,
 * name, text or picture, avatar and send-status widgets. Reply text that starts with "#@#" is
 * split into fields separated by "#&&#", which makes it tinted, underlined text that can be
 * tapped, and the tap passes an action and target to FeedBackMsgClickListener. A failed user
 * message can be retried through FeedBackMsgItemListener or removed with a long press, and both
 * paths change the shared messages list and then call notifyDataSetChanged.
 */
package com.dradenix.mjweather.setting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import moji.com.mjweather.R;

public class FeedMsgViewAdapter extends BaseAdapter {
    /**
     * Passed as the type argument of onRetrySendListener: 1 for a text message, 2 for a picture
     * message.
     */
    public static final int FEED_BACK_SEND_MSG = 1;
    public static final int FEED_BACK_SEND_PICTURE = 2;
    private final LayoutInflater inflater;
    private Context context;
    private List<FeedBackData> messages;
    private Resources resources;
    /**
     * Solid colour that Picasso shows in the picture view while an image loads.
     */
    private ColorDrawable placeholderDrawable;
    // 客服形象编号，决定回复人的名字与头像
    private int persona = 8;
    /**
     * Read once in the constructor, so avatar and VIP badge reflect the account as it was when the
     * adapter was built.
     */
    private UserInfo userInfo;
    private FeedBackMsgClickListener msgClickListener;
    /**
     * One timestamp for the whole adapter, so a retry tap on any row blocks retry taps on every
     * row for the throttle window.
     */
    private long lastClickTime;
    private FeedBackMsgItemListener msgItemListener;

    public FeedMsgViewAdapter(Context context, List<FeedBackData> messages) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        resources = this.context.getResources();
        this.messages = messages;

        placeholderDrawable = new ColorDrawable(0xfff2f4f8);
        AccountPrefer.getInstance();
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns (0 and 1); the list then only hands
        // getView a recycled row of the same type, which is why getView checks reply_type only
        // when inflating.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // reply_type must be non-null, otherwise equals throws a NullPointerException here and in
        // getView.
        FeedBackData item = messages.get(position);
        String reply_type = item.reply_type;
        if (reply_type.equals("1")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        ViewHolder holder;
        // Final so the retry click listener below can read and change this item.
        final FeedBackData data = messages.get(position);
        String reply_type = data.reply_type;

        if (rowView == null) {
            if (reply_type.equals("1")) {
                rowView = inflater.inflate(R.layout.activity_feed_back_item_msg_text_left, viewGroup, false);
            } else {
                rowView = inflater.inflate(R.layout.activity_feed_back__item_msg_text_right, viewGroup, false);
            }
            holder = new ViewHolder();
            holder.rl_last = rowView.findViewById(R.id.rl_last);
            holder.riv_userhead = rowView.findViewById(R.id.riv_userhead);
            holder.tvSendTime = rowView.findViewById(R.id.tv_sendtime);
            holder.imageToSend = rowView.findViewById(R.id.iv_suggest_image_to_send);
            holder.tvUserName = rowView.findViewById(R.id.tv_username);
            holder.tvContent = rowView.findViewById(R.id.tv_chatcontent);
            holder.progressBar = rowView.findViewById(R.id.pb_feeb_back);
            holder.iv_send_failed = rowView.findViewById(R.id.iv_send_failed);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // 填充数据
        holder.tvSendTime.setText(formatCreateTime(data.create_time));
        holder.tvUserName.setText(reply_type.equals("1") ? data.from_sns_id : AccountProvider.getInstance().getSnsId());
        // Reads the FeedBackInfo tag that the content branches below set or clear; rows with a
        // null tag, or an empty action or target, ignore the tap.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof FeedBackInfo) {
                    FeedBackInfo info = (FeedBackInfo) tag;
                    if (!TextUtils.isEmpty(info.action) && !TextUtils.isEmpty(info.target)) {
                        if (msgClickListener != null) {
                            msgClickListener.onClickListener(info.action, info.target);
                        }
                    }
                }
            }
        });
        if (reply_type.equals("1")) {
            String content = data.content;
            if (!TextUtils.isEmpty(content)) {
                // Every "***" becomes the persona's display name; the pattern is escaped because *
                // is a regex metacharacter. With the default persona 8 the name is
                // feed_back_name_leeo.
                if (content.contains("***")) {
                    String defaultName;
                    int persona = this.persona;
                    if (persona == 8) {
                        defaultName = resources.getString(R.string.feed_back_name_leeo);
                    } else if (persona == 7) {
                        defaultName = resources.getString(R.string.feed_back_name_xiaomoge);
                    } else if (persona == 4) {
                        defaultName = resources.getString(R.string.feed_back_name_maimai);
                    } else if (persona == 6) {
                        defaultName = resources.getString(R.string.feed_back_name_fengfeng);
                    } else {
                        defaultName = resources.getString(R.string.feed_back_name_xiaomomei);
                    }
                    content = content.replaceAll("\\*\\*\\*", defaultName);
                }
                if (isSpecialMessage(content)) {
                    String[] arr = splitContent(content);
                    // Example: "#@#open#&&#page#&&#Tap here#&&##FF0000" splits into four fields,
                    // so the text is "Tap here", the colour is #FF0000, and the tag carries action
                    // "open" and target "page".
                    if (arr != null && arr.length == 4) {

                        holder.tvContent.setText(arr[2]);
                        String color = arr[3];
                        // Only #RRGGBB (7 characters) or #AARRGGBB (9 characters) is applied; any
                        // other length keeps the colour the view already had. Color.parseColor
                        // throws on a malformed string of the right length.
                        if (color.length() == 7 || color.length() == 9) {
                            holder.tvContent.setTextColor(Color.parseColor(color));
                        }
                        // Only the underline flag is set here. The other branches clear it so a
                        // recycled view loses the underline.
                        holder.tvContent.getPaint().setFlags(holder.tvContent.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        FeedBackInfo info = new FeedBackInfo(arr[0], arr[1]);
                        holder.tvContent.setTag(info);
                    } else if (arr != null && arr.length == 3) {
                        if ("mjlog".equalsIgnoreCase(arr[0])) {
                            holder.tvContent.setText(arr[1]);
                            String color = arr[2];
                            if (color.length() == 7 || color.length() == 9) {
                                holder.tvContent.setTextColor(Color.parseColor(color));
                            }
                            holder.tvContent.getPaint().setFlags(holder.tvContent.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            FeedBackInfo info = new FeedBackInfo(arr[0], arr[1]);
                            holder.tvContent.setTag(info);
                        } else {
                            // Special content with an unrecognised field count is replaced by the
                            // feed_back_momei string in the default grey, with no link.
                            holder.tvContent.setText(R.string.feed_back_momei);
                            holder.tvContent.setTextColor(0xff747989);
                            holder.tvContent.getPaint().setFlags(holder.tvContent.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                            holder.tvContent.setTag(null);
                        }
                    } else {
                        holder.tvContent.setText(R.string.feed_back_momei);
                        holder.tvContent.setTextColor(0xff747989);
                        holder.tvContent.getPaint().setFlags(holder.tvContent.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                        holder.tvContent.setTag(null);
                    }

                } else {
                    holder.tvContent.setText(content);
                    holder.tvContent.setTextColor(0xff747989);
                    holder.tvContent.getPaint().setFlags(holder.tvContent.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    holder.tvContent.setTag(null);
                }
            }
        } else {
            if (!TextUtils.isEmpty(data.type) && "1".equals(data.type)) {
                holder.imageToSend.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(data.imagePath)) {
                    Picasso.get().load(data.content).placeholder(placeholderDrawable).fit().into(holder.imageToSend);
                } else {
                    Picasso.get().load("file://" + data.imagePath).placeholder(placeholderDrawable).fit().into(holder.imageToSend);
                }
            } else {
                holder.imageToSend.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(data.content);
            }
        }
        // Only the user's own messages track send_status: 0 means sending, 1 means failed, and any
        // other value means sent. Picture messages hide the spinner even while sending.
        if (reply_type.equals("0")) {
            int sendStatus = data.send_status;
            if (sendStatus == 0) {
                if ("1".equals(data.type)) {
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                holder.iv_send_failed.setVisibility(View.GONE);
            } else if (sendStatus == 1) {
                holder.progressBar.setVisibility(View.GONE);
                holder.iv_send_failed.setVisibility(View.VISIBLE);
                // The retry listener is attached only on failed rows.
                holder.iv_send_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores a second tap within 500 ms, so one failed message is not resent
                        // twice.
                        if (isClickThrottled(500L)) {
                            return;
                        }
                        // The status is reset and the list refreshed before the listener runs, so
                        // the row shows the sending state right away.
                        data.send_status = 0;
                        FeedMsgViewAdapter.this.notifyDataSetChanged();
                        if (msgItemListener == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(data.type) && "1".equals(data.type)) {
                            msgItemListener.onRetrySendListener(data, FEED_BACK_SEND_PICTURE);
                        } else {
                            msgItemListener.onRetrySendListener(data, FEED_BACK_SEND_MSG);
                        }
                    }
                });
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.iv_send_failed.setVisibility(View.GONE);
            }

            // The user's own avatar, with the female default face as both placeholder and fallback
            // when no account info was available.
            if (userInfo != null) {
                ImageUtils.loadHeaderImage(context, userInfo.face, holder.riv_userhead, R.drawable.default_user_face_female);
                holder.riv_userhead.showVipAndCertificate(userInfo.isVip(), userInfo.offical_type);
            } else {
                holder.riv_userhead.setImageResource(R.drawable.default_user_face_female);
            }
        } else {
            // Avatar for replies, chosen with the same persona-to-name mapping used for the "***"
            // substitution: 8, 7, 4 and 6 each have their own image, and any other value falls
            // back to one shared default.
            int persona = this.persona;
            if (persona == 8) {
                holder.riv_userhead.setImageResource(R.drawable.feed_back_leeo);
            } else if (persona == 7) {
                holder.riv_userhead.setImageResource(R.drawable.feed_back_xiaomoge);
            } else if (persona == 4) {
                holder.riv_userhead.setImageResource(R.drawable.feed_back_maimai);
            } else if (persona == 6) {
                holder.riv_userhead.setImageResource(R.drawable.feed_back_fengfeng);
            } else {
                holder.riv_userhead.setImageResource(R.drawable.feed_back_xiaomomei);
            }
        }
        // The trailing rl_last block appears only under the final row.
        if (position == messages.size() - 1) {
            holder.rl_last.setVisibility(View.VISIBLE);
        } else {
            holder.rl_last.setVisibility(View.GONE);
        }
        // The timestamp shows for the first item, for position 0, or when at least three minutes
        // (180000 ms) passed since the previous message. For example, a gap of 150000 ms hides it
        // and a gap of 180000 ms shows it.
        if (data.isFirst) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            if (position > 0) {
                long timeFrame = data.create_time - messages.get(position - 1).create_time;
                long THREE_MINUTES = 1000 * 60 * 3;
                if (timeFrame < THREE_MINUTES) {
                    holder.tvSendTime.setVisibility(View.GONE);
                } else {
                    holder.tvSendTime.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvSendTime.setVisibility(View.VISIBLE);
            }
        }
        // Looks the item up again by position because the list may have changed since binding.
        // Only failed messages offer deletion; returning false lets the normal long-click handling
        // run.
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (position >= 0 && position < messages.size()) {
                    FeedBackData data = messages.get(position);
                    if (data.send_status == 1) {
                        showDeleteDialog(data);
                        return true;
                    }
                }
                return false;
            }
        });
        return rowView;
    }

    public void setMsgItemClickListener(FeedBackMsgClickListener msgClickListener) {
        this.msgClickListener = msgClickListener;
    }

    // 距离现在的时间(aFortime是当前时间,anTimeFrame是此时间 )
    public String timeDiff(long anTimeFrame, boolean isToday) {
        // 距离时间差起始时间
        Date aFortime = new Date();
        // 时间差
        long timeDifferent = (aFortime.getTime() - anTimeFrame) / 1000;
        // Splits elapsed seconds into whole days, hours and minutes. For example, 90061 s gives 1
        // day, 1 hour and 1 minute.
        long day = timeDifferent / (24 * 3600);
        long timeDifferen1 = timeDifferent - day * 24 * 3600;
        long hour = timeDifferen1 / 3600;
        long timeDifferen2 = timeDifferen1 - hour * 3600;
        long minute = timeDifferen2 / 60;

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        // formatCreateTime passes false only when the date matched yesterday, which produces the
        // "yesterday" string plus HH:mm.
        if (!isToday) {
            return resources.getString(R.string.yesterday) + timeFormat.format(new Date(anTimeFrame));
        }
        if (hour >= 0) {
            return resources.getString(R.string.today) + timeFormat.format(new Date(anTimeFrame));
        }
        if (minute >= 0) {
            return minute + resources.getString(R.string.short_minute_ago_msg);
        }
        return resources.getString(R.string.ago_publish_just);
    }

    private boolean isSpecialMessage(String content) {
        // Special link messages are marked by a leading "#@#".
        return !TextUtils.isEmpty(content) && content.startsWith("#@#");
    }

    private String formatCreateTime(long createTime) {
        SimpleDateFormat dateFormatToday = new SimpleDateFormat("yyyy-MM-dd");// 格式化为相应的格式
        String textToShow;
        // Days are compared as yyyy-MM-dd strings in the default time zone, so the result depends
        // on calendar dates, not 24-hour spans.
        String dateToFormat = dateFormatToday.format(new Date(createTime));// 将传入的时间转换成yyyy-MM-dd

        String nowDateString = dateFormatToday.format(new Date());
        boolean toShowTpday = (nowDateString.equals(dateToFormat));// 判断该信件时间是否是今天发送的
        Calendar cal = Calendar.getInstance();
        // Moves back one calendar day from now to build yesterday's date string.
        cal.add(Calendar.DATE, -1);
        boolean toShowYesterday = (dateFormatToday.format(cal.getTime()).equals(dateToFormat));// 判断信件时间是否是昨天发送的

        long timeFrame = createTime;
        if (toShowTpday || toShowYesterday) {
            textToShow = timeDiff(timeFrame, toShowTpday);
        } else {
            // Anything older than yesterday, or dated after today, gets the month/day form.
            textToShow = formatDateWithYear(createTime);
        }
        return textToShow;
    }

    private String[] splitContent(String content) {
        // Drops the three-character "#@#" prefix before splitting. String.split removes trailing
        // empty fields, so "a#&&#b#&&#" yields two parts, not three.
        return content.substring(3, content.length()).split("#&&#");
    }

    private String formatDateWithYear(long time) {
        String timestring;
        Date date = new Date(time);
        GregorianCalendar now = new GregorianCalendar();

        // Despite its name, the calendar holds the message time, not the current time.
        now.setTime(date);

        SimpleDateFormat mmddFormat = new SimpleDateFormat("M月d日 HH:mm");
        String timeStrMMdd = mmddFormat.format(now.getTime());
        SimpleDateFormat yyyyFormat = new SimpleDateFormat("yyyy");
        String timeStryyyy = yyyyFormat.format(now.getTime());
        String currentYear = yyyyFormat.format(new Date());

        if (!TextUtils.isEmpty(currentYear) && !TextUtils.isEmpty(timeStryyyy)) {
            int parseYearOfNow = Integer.parseInt(currentYear);
            int parseYearOfTime = Integer.parseInt(timeStryyyy);

            // A message from an earlier calendar year gets its four-digit year and the year string
            // placed in front of the month/day text.
            if (parseYearOfNow > parseYearOfTime) {
                timestring = timeStryyyy + resources.getString(R.string.year) + timeStrMMdd;
            } else {
                timestring = timeStrMMdd;
            }
        } else {
            timestring = timeStrMMdd;
        }
        return timestring;
    }

    /**
     * Stored in the row tag so a recycled row skips its findViewById lookups.
     */
    public class ViewHolder {
        public RelativeLayout rl_last;
        public TextView tvContent, tvSendTime, tvUserName;
        public FaceImageView riv_userhead;
        public ImageView imageToSend;
        public ProgressBar progressBar;
        public ImageView iv_send_failed;
    }

    /**
     * Called only when the tapped text carries both a non-empty action and a non-empty target.
     */
    public interface FeedBackMsgClickListener {
        void onClickListener(String action, String target);
    }

    /**
     * Kept as the content view's tag, which is how the click listener tells link rows from plain
     * rows.
     */
    class FeedBackInfo {
        public String action = "";
        public String target = "";

        public FeedBackInfo(String action, String target) {
            this.action = action;
            this.target = target;
        }
    }

    private void showDeleteDialog(final FeedBackData data) {
        new MJDialogDefaultControl.Builder(context)
                .title(R.string.point_info)
                .content(R.string.feed_item_delete_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog mjDialog, @NonNull ETypeAction eTypeAction) {
                        // List.remove(Object) deletes the first element equal to the item; Cancel
                        // leaves the list unchanged.
                        FeedMsgViewAdapter.this.messages.remove(data);
                        FeedMsgViewAdapter.this.notifyDataSetChanged();
                    }
                }).show();
    }

    private boolean isClickThrottled(long duration) {
        // The first call passes because lastClickTime starts at 0; the absolute value also lets a
        // tap pass after the clock moves backwards. With a 500 ms window, taps at t and t+300
        // block the second, while t+600 passes and becomes the new mark.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > duration) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        return true;

    }

    /**
     * Type is FEED_BACK_SEND_MSG or FEED_BACK_SEND_PICTURE, according to the failed item's type.
     */
    public interface FeedBackMsgItemListener {
        void onRetrySendListener(FeedBackData data, int type);
    }
}
