/*
 * Builds the add-comment request from the article, the optional parent and image, the city and the
 * current account's identity, and sends it as POST_JSON.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Adds the signed-in user's comment to an article, or a reply to the comment parentId (0 for none). */
public class NativeCommentAddRequest extends FdsApiBaseRequest<MJBaseRespRc> {

    public NativeCommentAddRequest(String feedUrl, long parentId, String content, String imageUrl, int imageWidth,
                                   int imageHeight, int cityId, String cityName) {
        super("comment/native_add_v1");
        addKeyValue("feed_url", feedUrl);
        addKeyValue("parent_id", parentId);
        addKeyValue("comment", content);
        addKeyValue("image_url", imageUrl);
        addKeyValue("image_width", imageWidth);
        addKeyValue("image_height", imageHeight);
        addKeyValue("city_id", cityId);
        // The city name is sent under the key location.
        addKeyValue("location", cityName);
        // The user is read when the request is built; with no signed-in user, sns_id, nick and
        // face are left out and only the other keys are sent.
        UserInfo user = AccountProvider.getInstance().getCurrentUserInfo();
        if (user != null) {
            addKeyValue("sns_id", user.sns_id);
            addKeyValue("nick", user.nick);
            addKeyValue("face", user.face);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
