/*
 * Binds one DynamicBean feed entry: avatar, nickname, time, location, title and content, like and
 * comment counts, follow button and one image. It also turns taps into the BaseViewHolder actions.
 * fillData stores the bean on the clickable views as tags (the sns id on the avatar), and onClick
 * reads them back, so a click always acts on the latest binding. Entries with dynamicType 81 read
 * isPraise, dynamicId, commentNum and a relative picturePath; every other entry reads hasPraised,
 * id, replyNum and absolute image paths. Icons are created once per holder, and the image view's
 * tag remembers the last loaded path so a recycled row skips reloading.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.newliveview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class DynamicHolder extends BaseViewHolder<DynamicBean> {

    protected RoundCornerImageView mFace;        //头像
    protected TextView mOwner;        //发布者名称
    protected TextView mType;        //类型
    protected TextView mTime;    //时间
    protected LinearLayout mItem;    //主条目
    protected TextView mTitle;        //标题
    protected TextView mContent;    //内容
    protected TextView mPraiseNum;    //点赞数
    protected TextView mCommentNum;    //评论数
    protected ImageView mPic1;        //图片
    /**
     * Recommendation header, shown for type 3 entries and hidden for type 1.
     */
    private LinearLayout mRecommendTitle;
    protected TextView mAddAttention;    //加关注
    protected TextView mAddress;    //图片地址


    /**
     * Created on first use and reused on later binds. Bounds are set once at creation, because
     * setCompoundDrawables draws nothing without bounds.
     */
    private Drawable mPraiseIcon;
    private Drawable mPraisedIcon;
    private Drawable mCommentIconBlue;
    private Drawable mCommentIconGray;
    /**
     * Tile sizes in pixels, used by the two- and three-image subclasses.
     */
    protected int mTwoPicSize;
    protected int mMoreSmallSize;
    protected int mMoreBigSize;

    public DynamicHolder(View itemView, ForumDynamicFragment fragment) {
        super(itemView);
        // Assigned after super, because initView has already run inside the super constructor.
        mFragment = fragment;
        // Two tiles per row after 36dp of margins and gaps. For example, at 1080 px wide and
        // density 3: (1080 - 108) / 2 = 486 px.
        mTwoPicSize = (int) ((DeviceTool.getScreenWidth() - DeviceTool.getDensity() * 36) / 2);
        // Three tiles per row after 40dp. With the same screen: (1080 - 120) / 3 = 320 px.
        mMoreSmallSize = (int) ((DeviceTool.getScreenWidth() - DeviceTool.getDensity() * 40) / 3);
        // Twice a small tile plus a 4dp gap, so it matches two small tiles with their gap: 320 * 2
        // + 12 = 652 px.
        mMoreBigSize = (int) (mMoreSmallSize * 2 + DeviceTool.getDensity() * 4);
    }

    @Override
    protected void initView() {
        super.initView();

        mRecommendTitle = (LinearLayout) itemView.findViewById(R.id.ll_recommend_title);
        mFace = (RoundCornerImageView) itemView.findViewById(R.id.riv_item_face);
        mOwner = (TextView) itemView.findViewById(R.id.tv_owner);
        mType = (TextView) itemView.findViewById(R.id.tv_type);
        mTime = (TextView) itemView.findViewById(R.id.tv_time);
        mItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        mTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mContent = (TextView) itemView.findViewById(R.id.tv_content);
        mPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
        mCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
        mAddress = (TextView) itemView.findViewById(R.id.tv_address);
        mPic1 = (ImageView) itemView.findViewById(R.id.iv_image_1);
        mAddAttention = (TextView) itemView.findViewById(R.id.tv_add_attention);

        bindClickListeners();
    }

    private void bindClickListeners() {
        // All four views share this holder as listener; onClick tells them apart by identity.
        mAddAttention.setOnClickListener(this);
        mFace.setOnClickListener(this);
        mPraiseNum.setOnClickListener(this);
        mItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mFace) {
            // The avatar's tag is the sns id string set in fillData, not the bean.
            String snsid = (String) v.getTag();
            if (!TextUtils.isEmpty(snsid)) {
                gotoHomePageActivity(snsid);
            }
        } else if (v == mPraiseNum) {
            DynamicBean data = (DynamicBean) v.getTag();
            // A type 81 entry likes the upload by dynamicId and isPraise; any other type likes the
            // topic by id and hasPraised.
            if(data.dynamicType == 81){
                doLiveViewPrise(data.dynamicId,data.isPraise);
            } else {
                doTopicPraise(data.id, data.hasPraised);
            }
        } else if (v == mAddAttention) {
            DynamicBean data = (DynamicBean) v.getTag();

            if (data != null) {
                // When the bean has no sns id, it is marked as followed before the call.
                // doAddAttention then posts an empty-id action without sending a request.
                if (TextUtils.isEmpty(data.getSnsId())) {
                    data.is_following = true;
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "1");
                doAddAttention(data.getSnsId(), data.is_following);
            }
        } else if (v == mItem) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_FRIEND_STATUS_CLICK);
            DynamicBean data = (DynamicBean) v.getTag();
            if (data != null) {
                // A type 81 entry opens picture detail by dynamicId. Others open the topic screen
                // by id, and type 3 also logs a recommended-post click.
                if(data.dynamicType == 81){
                    gotoPictureActivity(data.dynamicId,data.isPraise);
                } else {
                    gotoTopicActivity(data.id);
                    if (data.type == 3) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_RECOMMEND_POST_CLICK);
                    }
                }
            }
        }
    }

    /**
     * Reuses the view's existing params, so the view must sit inside a LinearLayout for the cast
     * to hold. New params are created only when none exist, and both width and height are always
     * overwritten.
     */
    protected void setImageViewSizeLinearLayout(ImageView _ivImg, int size, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) _ivImg.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new LinearLayout.LayoutParams(size, height);
        }
        layoutParams.width = size;
        layoutParams.height = height;
        _ivImg.setLayoutParams(layoutParams);
    }

    @Override
    public void fillData(final DynamicBean data) {
        // Stores the bean on the root view before the child views are filled.
        super.fillData(data);

        if (data != null) {
            // Types other than 1 and 3 leave these two views as the previous binding of this
            // recycled row left them.
            if (data.type == 1) {
                mRecommendTitle.setVisibility(View.GONE);
                mAddAttention.setVisibility(View.GONE);
            } else if (data.type == 3) {
                mRecommendTitle.setVisibility(View.VISIBLE);
                mAddAttention.setVisibility(View.VISIBLE);
            }

            // 关注
            mAddAttention.setTag(data);
            // 头像
            loadFace(data.face);
            mFace.setTag(data.getSnsId());

            // 用户昵称
            if (!TextUtils.isEmpty(data.nick)) {
                mOwner.setText(data.nick);
            } else {
                // An empty nickname falls back to a fixed placeholder name.
                mOwner.setText("墨友");
            }
            // 是否点过赞
            bindPraiseAndImages(data);
            // 评论数
            setCommentNum(data);

            /** 解析服务端时间 */
            if (!TextUtils.isEmpty(String.valueOf(data.getCreateTime()))) {
                long time;
                try {
                    time = data.getCreateTime();
                    Date date = new Date(time);
                    mTime.setText(DateFormatTool.formatTime(itemView.getContext(), date));
                } catch (Exception e) {
                    mTime.setText(DateFormatTool.formatTime(itemView.getContext(), new Date()));
                }
            }
            /** 外景地 */
            if (!TextUtils.isEmpty(data.getLocation())) {
                mAddress.setVisibility(View.VISIBLE);
                mAddress.setText(data.getLocation());
            } else {
                mAddress.setVisibility(View.GONE);
            }

            // Type 81 uses a string resource for the label; other types use a fixed label.
            if(data.dynamicType == 81){
                mType.setText(R.string.send_type_liveview);
            }else {
                mType.setText("发布帖子");
            }
            // save tag
            mItem.setTag(data);

        }
    }

    private void setCommentNum(DynamicBean data) {
        int commentNum;
        /** 评论类型  新上传 81*/
        if(data.dynamicType == 81){
            commentNum = data.commentNum;
        }else {
            commentNum = data.replyNum;
        }

        /** 评论数 */
        if (commentNum == 0) {
            mCommentNum.setText(R.string.reply);
            mCommentNum.setTextColor(0xFF27A4F8);
            if (null == mCommentIconBlue) {
                mCommentIconBlue = DeviceTool.getDrawableByID(R.drawable.comment_icon_blue);
                // The bounds are moved 1dp down, keeping the intrinsic size, which shifts the icon
                // slightly below the text's top.
                mCommentIconBlue.setBounds(0, DeviceTool.dp2px(1), mCommentIconBlue.getIntrinsicWidth(), mCommentIconBlue.getIntrinsicHeight() + DeviceTool.dp2px(1));
            }
            mCommentNum.setCompoundDrawables(mCommentIconBlue, null, null, null);
        } else {
            mCommentNum.setText(String.valueOf(commentNum));
            mCommentNum.setTextColor(0xFFABABAB);
            if (null == mCommentIconGray) {
                mCommentIconGray = DeviceTool.getDrawableByID(R.drawable.liveview_form_comment_icon);
                mCommentIconGray.setBounds(0, DeviceTool.dp2px(1), mCommentIconGray.getIntrinsicWidth(), mCommentIconGray.getIntrinsicHeight() + DeviceTool.dp2px(1));
            }

            mCommentNum.setCompoundDrawables(mCommentIconGray, null, null, null);
        }
    }

    private void bindPraiseAndImages(DynamicBean data) {
        int praiseNum;
        // Which liked flag is read depends on the type, matching the flag onClick passes to the
        // like request.
        boolean isPraised = (data.dynamicType == 81)?data.isPraise:data.hasPraised;

        if (isPraised) {
            if (null == mPraisedIcon) {
                mPraisedIcon = DeviceTool.getDrawableByID(R.drawable.topic_has_praise_icon);
                mPraisedIcon.setBounds(0, 0, mPraisedIcon.getIntrinsicWidth(), mPraisedIcon.getIntrinsicHeight());
            }

            mPraiseNum.setCompoundDrawables(mPraisedIcon, null, null, null);
        } else {
            if (null == mPraiseIcon) {
                mPraiseIcon = DeviceTool.getDrawableByID(R.drawable.topic_praise_icon);
                mPraiseIcon.setBounds(0, 0, mPraiseIcon.getIntrinsicWidth(), mPraiseIcon.getIntrinsicHeight());
            }
            mPraiseNum.setCompoundDrawables(mPraiseIcon, null, null, null);
        }

        mPraiseNum.setTag(data);
        /** 点赞数 */
        praiseNum = data.praiseNum;

        // Zero likes shows a prompt to like instead of the number 0.
        if (praiseNum == 0) {
            mPraiseNum.setText(R.string.do_praise);
        } else {
            mPraiseNum.setText(String.valueOf(praiseNum));
        }

        // This method also sets the title and content and the follow button, so fillData depends
        // on it for those views.
        setTitleAndContent(data);

        setAttentionState(data.is_following);

        /** 图片 */
        if (data.getImageList() != null && (data.getImageList().size() == 0 || data.getImageList().size() == 1)) {
            if (data.getImageList().size() == 0) {
                mPic1.setVisibility(View.GONE);
            } else {
                mPic1.setVisibility(View.VISIBLE);
                loadSinglePic(data.getImageList().get(0), data.name,data.content,data.dynamicType);
            }
        } else if (data.getImageList() == null) {
            if ((data.dynamicType == 81) && !TextUtils.isEmpty(data.picturePath)) {
                mPic1.setVisibility(View.VISIBLE);
                // Reloads only when the path differs from the one remembered in the tag. The tag
                // on mPic1 is only ever set to strings, which keeps the cast valid.
                if (null == mPic1.getTag() || !((String) mPic1.getTag())
                        .equals(data.picturePath)) {
                    // The thumbnail base path is chosen by the .webp suffix, then the relative
                    // picturePath is appended.
                    String baseUrl  = (data.picturePath.endsWith(".webp")) ? "https://cdn.example/images/webp/sthumb/" : "https://cdn.example/images/sthumb/";
                    Picasso.get().load(baseUrl +data.picturePath).fit()
                            .centerCrop().into(mPic1);
                }
                mPic1.setTag(data.picturePath);
            }else {
                mPic1.setVisibility(View.GONE);
            }
        }
    }

    private void setTitleAndContent(DynamicBean data) {
        // When both are empty, both views are hidden. When only content exists, it is shown in
        // mTitle and mContent is hidden.
        if (TextUtils.isEmpty(data.name) && TextUtils.isEmpty(data.content)) {
            mTitle.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams paramsContent = (LinearLayout.LayoutParams) mContent.getLayoutParams();
            if(!TextUtils.isEmpty(data.name) && TextUtils.isEmpty(data.content)){
                // The 4dp top margin applies only when there is a title and no content.
                paramsContent.setMargins(0, (int) (DeviceTool.getDensity() * 4), 0, 0);
            }else {
                paramsContent.setMargins(0, (int) (DeviceTool.getDensity() * 0), 0, 0);
            }

            mTitle.setVisibility(View.VISIBLE);
            // A lone text is allowed 3 lines; when title and content are both present, each is cut
            // to 2 lines.
            mTitle.setMaxLines(3);
            mContent.setMaxLines(3);
            if (!TextUtils.isEmpty(data.name)) {
                mTitle.setText(EmojiUtils.getEmojiText(AppDelegate.getAppContext(), data.name));

                if (!TextUtils.isEmpty(data.content)) {
                    mTitle.setMaxLines(2);
                    mContent.setMaxLines(2);
                    mContent.setVisibility(View.VISIBLE);
                    mContent.setText(EmojiUtils.getEmojiText(AppDelegate.getAppContext(), data.content));
                } else {
                    mContent.setVisibility(View.GONE);
                }
            } else {
                mTitle.setText(EmojiUtils.getEmojiText(AppDelegate.getAppContext(), data.content));
                mContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Followed entries get a white background and muted text; the others get a blue button with
     * white text.
     */
    private void setAttentionState(boolean is_following) {
        if (is_following) {
            mAddAttention.setBackgroundResource(R.drawable.rectangle_white);
            mAddAttention.setText(R.string.added_attention);
            mAddAttention.setTextColor(DeviceTool.getColorById(R.color.liveview_recomend_text_color_50));
        } else {
            mAddAttention.setBackgroundResource(R.drawable.rectangle_blue);
            mAddAttention.setText("+ 关注");
            mAddAttention.setTextColor(DeviceTool.getColorById(R.color.white));
        }
    }

    /**
     * 单张图片
     */
    private void loadSinglePic(final DynamicBean.ImageList imageList, String titile, String content, int dynmicType) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPic1.getLayoutParams();
        // 16dp side margins always, plus a 10dp top margin when there is a title or content above
        // the image.
        if (TextUtils.isEmpty(titile) && TextUtils.isEmpty(content)) {
            layoutParams.setMargins((int) (DeviceTool.getDensity() * 16), 0, (int) (DeviceTool.getDensity() * 16),0);
        }else {
            layoutParams.setMargins((int) (DeviceTool.getDensity() * 16), (int) (DeviceTool.getDensity() * 10),
                    (int) (DeviceTool.getDensity() * 16),0);
        }
        if (null == mPic1.getTag() || !((String) mPic1.getTag())
                .equals(imageList.path)) {
            // Type 81 paths are relative and get the webp or regular thumbnail base. Other types
            // load the path as a full URL, and an empty path cancels any pending load and clears
            // the image.
            if (dynmicType == 81) {
                String baseUrl = ((imageList.path != null && imageList.path.endsWith(".webp")) ? "https://cdn.example/images/webp/sthumb/" : "https://cdn.example/images/sthumb/")+imageList.path;
                Picasso.get().load(baseUrl).fit().centerCrop().into(mPic1);
            } else {
                if (!TextUtils.isEmpty(imageList.path)) {
                    Picasso.get().load(imageList.path).fit().centerCrop().into(mPic1);
                } else {
                    Picasso.get().cancelRequest(mPic1);
                    mPic1.setImageDrawable(null);
                }
            }
            // The tag is updated only inside the change check, so an unchanged path neither
            // reloads nor rewrites the tag.
            mPic1.setTag(imageList.path);
        }
    }

    /**
     * 加载头像
     */
    private void loadFace(String path) {

        // The default avatar shows while loading; an empty path sets the default avatar directly
        // with no request.
        if (!TextUtils.isEmpty(path)) {
            Picasso.get().load(path).placeholder(R.drawable.default_user_face_female).fit()
                    .centerCrop().into(mFace);

        } else {
            mFace.setImageResource(R.drawable.default_user_face_female);
        }
    }
}
