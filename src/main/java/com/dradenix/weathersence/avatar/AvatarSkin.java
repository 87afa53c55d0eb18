/*
 * Chooses and plays the skin and animation sequence of the Spine avatar for the current area's
 * weather, as a process-wide singleton. changeAvatarSkin decides whether to replay, and the first
 * time it routes through the kaichang intro, which ends by calling it again with forcePlay.
 * playAvatar posts work to the libGDX render thread; it sets the skin and queues the animation
 * list. This class then listens for completion, and complete() starts a thread that sleeps
 * mGroupDelay seconds and queues the repeatable part again. Tap interactions and visibility
 * changes also go through the render thread and share the listener, flags and current avatar held
 * here.
 */
package com.dradenix.weathersence.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 换肤逻辑
 */
public class AvatarSkin implements AnimationState.AnimationStateListener {
    /**
     * Delay thread started by complete(); changeAvatarSkin interrupts it so an old round cannot
     * start after a new avatar has been queued.
     */
    private Thread playThread;
    /**
     * Last entry queued by playAvatar; complete() starts the next round only when this entry
     * finishes, not when earlier entries in the queue do.
     */
    private TrackEntry trackEntry;
    @Nullable
    private Avatar avatar;
    /**
     * Holds the "show_kai_chang" flag; while it is missing or false, needKaiChang() is true and
     * playAvatar refuses to play.
     */
    private SharedPreferences preferences = AppDelegate.getAppContext().getSharedPreferences("avatar_animation", Context.MODE_PRIVATE);
    /**
     * True from just before the kaichang intro is posted until it completes, ends or fails to
     * start; playAvatar and its posted runnable return early while it is set.
     */
    private AtomicBoolean kaiChangPlaying = new AtomicBoolean(false);
    private static AvatarSkin instance = new AvatarSkin();
    /**
     * Written on the render thread and reset by onBackToForeground, so "dazhaohu" is queued at
     * most once between resets.
     */
    private volatile boolean dazhaohuPlayed = false;
    /**
     * When true, playAvatar returns before posting anything.
     */
    private boolean playBlocked = false;
    /**
     * Until create() runs, changeAvatarSkin replays on every call even for an unchanged avatar.
     */
    private boolean created = false;
    private SkinHolder skinHolder = new SkinHolder();
    /**
     * Set by setAvatarVisible; while hidden, changeAvatarSkin replays even when the avatar is
     * unchanged.
     */
    private boolean avatarHidden = false;

    private AvatarSkin() {
    }

    public static AvatarSkin getInstance() {
        return instance;
    }

    /**
     * Reads the current area's weather, and replays when the view is not created, is hidden, the
     * avatar differs or forcePlay is set; otherwise it leaves the running animation alone.
     */
    public void changeAvatarSkin(boolean forcePlay) {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if(weather == null || weather.mDetail == null) {
            return;
        }

        Detail detail = weather.mDetail;
        if (detail.mAvatar == null) {
            return;
        }

        Avatar mAvatar = detail.mAvatar;

        if (mAvatar.mDynamicAnimations != null) {
            for (Avatar.DynamicAnimation animation : mAvatar.mDynamicAnimations) {
                MJLogger.i("mona_animation", "changeAvatarSkin: " + animation.toString());
            }
        }


        // Slot-bearing avatars never compare as the same in isSameAvatar, so they replay on every
        // call.
        if (!created || avatarHidden || !isSameAvatar(mAvatar, avatar) || forcePlay) {
            avatar = mAvatar;
            // Stops a pending delayed round so it does not replay the previous avatar on top of
            // the new one.
            if (playThread != null && playThread.isAlive()) {
                playThread.interrupt();
            }
            // Before the intro has been recorded as shown, it is played first; its completion
            // calls back here with forcePlay true.
            if (needKaiChang()) {
                playKaiChang(areaInfo);
            } else {

                playAvatar(mAvatar, false, areaInfo);
            }
        }
    }


    /**
     * 监听到动画播放完成，延迟 mGroupDelay 秒后播放下一条动画列表
     */
    @Override
    public void complete(TrackEntry entry) {

        // Fires on the render thread; the sleep runs on a separate thread so the render loop is
        // not blocked. Example: mGroupDelay 3 sleeps 3000 ms before the next round.
        if (entry.equals(trackEntry)) {
            playThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {

                        if (avatar != null) {
                            sleep(avatar.mGroupDelay * 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Catches an interrupt that arrives after sleep has already returned.
                    if (isInterrupted()) {
                        return;
                    }

                    // repeat true makes buildAnimationList keep only entries marked isRepeat.
                    playAvatar(avatar, true, MJAreaManager.getCurrentArea());
                }
            };
            playThread.start();
        }
    }

    @Override
    public void start(TrackEntry entry) {

    }

    @Override
    public void interrupt(TrackEntry entry) {

    }

    @Override
    public void end(TrackEntry entry) {

    }

    @Override
    public void dispose(TrackEntry entry) {

    }

    @Override
    public void event(TrackEntry entry, Event event) {

    }


    public void create() {
        created = true;
    }

    /**
     * Records the intro as shown and clears the playing flag, so playAvatar stops being blocked.
     */
    public void forceFinisKaichang() {
        kaiChangPlaying.set(false);
        preferences.edit().putBoolean("show_kai_chang", true).apply();
    }

    public void hideAvatar() {
        setAvatarVisible(false);
    }

    /**
     * Lets "dazhaohu" be queued again on the next playAvatar.
     */
    public void onBackToForeground() {
        dazhaohuPlayed = false;

    }

    /**
     * Read and written only inside runnables on the render thread; while true, further taps are
     * dropped.
     */
    private boolean interActionPlaying = false;

    /**
     * Logs the tap, then looks up the interaction by key in the current weather's avatar and plays
     * one of its animation names on the render thread; when it completes, the regular sequence
     * restarts from the beginning.
     */
    public void playInterActionAnimation(String interactionKey, AreaInfo areaInfo) {
        EventManager.getInstance().notifEvent(EVENT_TAG.MONA_USER_CLICK, interactionKey);

        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather == null || weather.mDetail == null) {
            return;
        }

        Detail detail = weather.mDetail;


        if (detail.mAvatar == null) {
            return;
        }

        Avatar predefinedAvatar = detail.mAvatar;

        if (predefinedAvatar == null || predefinedAvatar.mAvatarInterActionAnimations == null) {
            return;
        }

        Avatar.AvatarInterActionAnimation interAction =
                predefinedAvatar.mAvatarInterActionAnimations.get(interactionKey);

        if (interAction == null) {
            return;
        }

        if (Gdx.app == null) {
            return;
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interActionPlaying) {
                        return;
                    }

                    // Avoids repeating the previous pick when the interaction has more than one
                    // name.
                    int index = pickRandomIndex(interAction.mAnimationName.size());
                    final String mAnimationName = interAction.mAnimationName.get(index);

                    SkeletonActor actor = AvatarResource.getAvatarResource().getCurrentCityActor(areaInfo);
                    final SkeletonData skeletonData = actor != null
                            ? actor.getSkeleton().getData() : null;

                    if (skeletonData == null) {
                        return;
                    }

                    Animation animation = skeletonData.findAnimation(mAnimationName);

                    if (animation == null) {
                        return;

                    }

                    // Clearing the listeners also detaches this class, so complete() does not
                    // schedule a delayed round during the tap; playAvatar re-attaches it.
                    actor.getAnimationState().clearTracks();
                    actor.getAnimationState().clearListeners();

                    interActionPlaying = true;
                    actor.getAnimationState().addAnimation(0, animation, false, 0);

                    if (actor.getSkeleton() != null) {
                        actor.getSkeleton().setToSetupPose();
                    }

                    // The listener removes itself on either callback, so it acts once; only
                    // complete restarts the regular sequence, while end just releases the tap
                    // lock.
                    actor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(TrackEntry entry) {
                            super.complete(entry);
                            actor.getAnimationState().removeListener(this);
                            playAvatar(avatar, false, MJAreaManager.getCurrentArea());
                            interActionPlaying = false;

                        }

                        @Override
                        public void end(TrackEntry entry) {
                            super.end(entry);
                            actor.getAnimationState().removeListener(this);
                            interActionPlaying = false;
                        }
                    });
                } catch (Exception e) {
                    MJLogger.e("AvatarSkin", e);
                }

            }
        });

    }

    /**
     * Shared by all interactions, so the "not the same as last time" rule spans different keys.
     */
    private int lastRandomIndex = -1;
    private Random random = new Random();

    /**
     * Sizes 0 or 1 give 0; otherwise it redraws until the index differs from the last pick.
     * Example: size 3, last 1, draws 1 then 2, stores and returns 2.
     */
    private int pickRandomIndex(int size) {
        if (size <= 1) {
            return 0;
        }

        int index;
        do {
            index = random.nextInt(size);
        } while (index == lastRandomIndex);
        lastRandomIndex = index;
        return index;
    }

    /**
     * Runs on a pool thread holding the AvatarResource class monitor; if resources are not loaded
     * it waits up to 10000 ms for a notify on that monitor, then tries to play either way.
     */
    public void playKaiChang(AreaInfo areaInfo) {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (AvatarResource.class) {
                    // Checked again under the lock because another call may already have recorded
                    // the intro.
                    if (!needKaiChang()) {

                    } else if (!AvatarResource.getAvatarResource().isLoaded()) {
                        try {
                            MJLogger.i("AvatarSkin", "wait load");
                            AvatarResource.class.wait(10000);
                            playKaiChangAnimation(areaInfo);
                        } catch (InterruptedException e) {
                            MJLogger.e("AvatarSkin", e);
                        }
                    } else {
                        playKaiChangAnimation(areaInfo);
                    }

                }
            }
        });


    }



    private boolean needKaiChang() {
        return !(preferences.getBoolean("show_kai_chang", false));
    }

    /**
     * Drops the request while the intro is pending or playing; otherwise it builds the skin and
     * queue on the render thread.
     */
    private void playAvatar(final Avatar targetAvatar, final boolean repeat, AreaInfo areaInfo) {

        if (targetAvatar == null || kaiChangPlaying.get() || needKaiChang()) {
            MJLogger.i("AvatarSkin", "isPlayKaiChange " + kaiChangPlaying + " needPlayKaiChang" + needKaiChang() + "isplayCardAnimation" + kaiChangPlaying);
            return;
        }

        if (playBlocked) {
            return;
        }

        MJLogger.i("AvatarSkin", "play step 1");

        if (Gdx.app == null) {
            return;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                MJLogger.i("AvatarSkin", "play step 2");
                if (kaiChangPlaying.get()) {
                    return;
                }

                MJLogger.i("AvatarSkin", "play step 3");
                SkeletonActor actor = AvatarResource.getAvatarResource().getCurrentCityActor(areaInfo);
                final SkeletonData skeletonData = actor != null
                        ? actor.getSkeleton().getData() : null;

                // When the actor is not ready yet, it calls itself again, which posts a new
                // runnable, so it keeps retrying on later frames until an actor exists.
                if (skeletonData == null) {
                    playAvatar(targetAvatar, false, areaInfo);
                    MJLogger.i("AvatarSkin", "play step 4");
                    return;
                }

                // Slot overrides from the previous avatar are dropped before this avatar's are
                // collected.
                skinHolder.clearSlots();

                Skin skin = null;
                if (!TextUtils.isEmpty(targetAvatar.mSkinName)) {
                    skin = skeletonData.findSkin(targetAvatar.mSkinName);
                }

                // An empty or unknown skin name falls back to the temperature-based skin.
                if (skin == null) {
                    skin = skeletonData.findSkin(getTemperatureSkin());

                }

                skinHolder.skin = skin;
                // Each override needs its skin, its slot and a named attachment in that skin; an
                // entry with any of these missing is skipped.
                if (targetAvatar.mSlots != null && targetAvatar.mSlots.size() > 0) {
                    for (Avatar.Slot slot : targetAvatar.mSlots) {
                        Skin changedSkin = skeletonData.findSkin(slot.skin);
                        if (changedSkin != null) {
                            SlotData slotData = skeletonData.findSlot(slot.slot);
                            if (slotData != null) {
                                Attachment attachment = changedSkin.getAttachment(slotData.getIndex(), slot.name);
                                if (attachment != null) {
                                    skinHolder.addSlots(slotData.getIndex(), slot.name, attachment);
                                }
                            }
                        }
                    }
                }

                // The intro may have been started after this runnable was posted; it takes
                // precedence.
                if (kaiChangPlaying.get()) {
                    return;
                }
                MJLogger.i("AvatarSkin", "play step 5");

                final Skeleton skeleton = actor.getSkeleton();

                if (skeleton != null) {
                    skeleton.setSkin(skinHolder.skin);
                }

                // Shows the actor whatever avatarHidden says.
                actor.setVisible(true);
                final AnimationState animationState = actor.getAnimationState();

                if (animationState == null) {
                    return;
                }

                MJLogger.i("AvatarSkin", "play step 6");
                animationState.clearTracks();
                List<String> animationList = buildAnimationList(targetAvatar.mDynamicAnimations, repeat);

                // The first entry starts with delay 0; each later one uses the value from the last
                // entry actually queued, because skipped names leave delay unchanged.
                float delay = 0;
                for (int i = 0; i < animationList.size(); i++) {
                    String animationName = animationList.get(i);
                    Animation animation = skeletonData.findAnimation(animationName);
                    if (animation == null) {
                        continue;
                    }
                    // Only an animation named "dazhaohu" is limited this way; every other name is
                    // queued each round.
                    if ("dazhaohu".equals(animation.getName())) {
                        if (dazhaohuPlayed) {
                            continue;
                        } else {
                            dazhaohuPlayed = true;
                        }
                    }

                    // Overwritten on every queued entry, so after the loop it holds the last one,
                    // which complete() watches.
                    trackEntry = animationState.addAnimation(0, animation, false, delay);

                    // mAnimationDelay is indexed by position in the built list. Example: duration
                    // 2.5, mAnimationDelay 2 gives 5.5 for the next entry.
                    delay = animation.getDuration() + targetAvatar.mAnimationDelay.get(i) + 1;

                }
                skeleton.setToSetupPose();
                // Removing before adding keeps this class registered only once, so complete()
                // fires once per entry.
                animationState.removeListener(AvatarSkin.this);
                animationState.addListener(AvatarSkin.this);
            }
        });

    }

    /**
     * 根据温度自动选区皮肤
     */
    private String getTemperatureSkin() {
        // Temperatures of 23 or more pick "30-32", below -5 pick "-6", and anything else,
        // including missing weather, picks "16-18". Example: -5 gives "16-18", -6 gives "-6".
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());

        String skin = "16-18";
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) {
            return skin;
        }

        int temperature = weather.mDetail.mCondition.mTemperature;
        if (temperature >= 23) {
            skin = "30-32";
        } else if (temperature < -5) {
            skin = "-6";
        }
        return skin;
    }

    /**
     * Treats avatars as equal only when both have a skin name and animation list, neither has slot
     * overrides, the skin names match, and the animation names match in order; the random, repeat
     * and surprise flags are not compared.
     */
    private boolean isSameAvatar(Avatar avatar, Avatar avatar1) {
        if (avatar == null || avatar1 == null) {
            return false;
        }

        if (avatar.mDynamicAnimations == null || avatar1.mDynamicAnimations == null) {
            return false;
        }

        if (avatar.mSkinName == null || avatar1.mSkinName == null) {
            return false;
        }

        if (avatar.mSlots != null && avatar.mSlots.size() > 0) {
            return false;
        }

        if (avatar1.mSlots != null && avatar1.mSlots.size() > 0) {
            return false;
        }

        if (!avatar.mSkinName.equals(avatar1.mSkinName)) {
            return false;
        }

        if (avatar.mDynamicAnimations.size() != avatar1.mDynamicAnimations.size()) {
            return false;
        }

        for (int i = 0; i < avatar.mDynamicAnimations.size(); i++) {
            Avatar.DynamicAnimation animation0 = avatar.mDynamicAnimations.get(i);
            Avatar.DynamicAnimation animation1 = avatar1.mDynamicAnimations.get(i);
            if (!animation0.animationName.equals(animation1.animationName)) {
                return false;
            }
        }
        return true;

    }

    /**
     * The first pass pools all random names; the second pass fills each random position with a
     * distinct name drawn from that pool, so random entries come out shuffled. Example: [a random,
     * b random, c] gives [b, a, c] or [a, b, c].
     */
    private List<String> buildAnimationList(List<Avatar.DynamicAnimation> mDynamicAnimations, boolean repeat) {
        List<String> dynamicList = new ArrayList<>();
        List<String> animationList = new ArrayList<>();
        for (int i = 0; i < mDynamicAnimations.size(); i++) {
            Avatar.DynamicAnimation dynamicAnimation = mDynamicAnimations.get(i);
            if (dynamicAnimation.isRandom) {
                dynamicList.add(dynamicAnimation.animationName);
            }
        }

        //添加动画名称
        for (int i = 0; i < mDynamicAnimations.size(); i++) {
            Avatar.DynamicAnimation dynamicAnimation0 = mDynamicAnimations.get(i);
            // In a repeated round, entries not marked isRepeat are left out.
            if (repeat && !dynamicAnimation0.isRepeat) {

            } else if (dynamicAnimation0.isRandom) {
                animationList.add(pickRandomAnimation(dynamicList));
            } else if (!dynamicAnimation0.isSurprise) {
                animationList.add(dynamicAnimation0.animationName);
            }
        }
        return animationList;
    }

    /**
     * Removing the drawn name keeps one list from using the same random name twice.
     */
    private String pickRandomAnimation(List<String> dynamicList) {
        Random random = new Random();
        return dynamicList.remove(random.nextInt(dynamicList.size()));
    }


    /**
     * Writes the shown flag before posting, so the intro is attempted only once; it uses skin
     * "30-32" and animation "kaichang_chinese", and on complete or end it forces changeAvatarSkin
     * to play the weather avatar.
     */
    private void playKaiChangAnimation(AreaInfo areaInfo) {
        MJLogger.i("AvatarSkin", "playKaiChang");
        if (needKaiChang()) {

            preferences.edit().putBoolean("show_kai_chang", true).apply();

            if (Gdx.app == null) {
                return;
            }
            // Set before posting so playAvatar calls made in between are dropped.
            kaiChangPlaying.set(true);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    SkeletonActor actor = AvatarResource.getAvatarResource().getCurrentCityActor(areaInfo);
                    final SkeletonData skeletonData = actor != null ? actor.getSkeleton().getData() : null;

                    if (skeletonData == null) {
                        MJLogger.d("AvatarSkin", "skeletonData null");
                        kaiChangPlaying.set(false);
                        return;
                    }

                    Skin kaichang = skeletonData.findSkin("30-32");

                    Skeleton skeleton = actor.getSkeleton();
                    if (skeleton == null) {
                        MJLogger.d("AvatarSkin", "skeleton null");
                        kaiChangPlaying.set(false);
                        return;
                    }

                    skeleton.setSkin(kaichang);
                    skeleton.setToSetupPose();

                    actor.setVisible(true);
                    AnimationState animationState = actor.getAnimationState();
                    Animation animation = skeletonData.findAnimation("kaichang_chinese");
                    if (animation != null) {
                        animationState.clearTracks();
                        MJLogger.i("AvatarSkin", "start animation");
                        // The first of complete or end removes the listener, so the forced replay
                        // happens once.
                        animationState.addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(TrackEntry entry) {
                                super.complete(entry);
                                animationState.removeListener(this);
                                kaiChangPlaying.set(false);
                                changeAvatarSkin(true);
                                MJLogger.i("avatarskin", "complete");
                            }

                            @Override
                            public void end(TrackEntry entry) {
                                super.end(entry);
                                MJLogger.i("avatarskin", "end" + entry.getAnimation());
                                animationState.removeListener(this);
                                kaiChangPlaying.set(false);
                                changeAvatarSkin(true);
                            }
                        });
                        // setAnimation replaces whatever is on track 0 with the intro.
                        animationState.setAnimation(0, animation, false);
                    } else {
                        kaiChangPlaying.set(false);
                    }
                }
            });

        } else {
            MJLogger.d("AvatarSkin", "no need play kaichang");
        }
    }

    public void showAvatar() {
        setAvatarVisible(true);
    }

    /**
     * avatarHidden changes at once on the caller's thread; the actor itself is shown or hidden
     * later on the render thread.
     */
    private void setAvatarVisible(final boolean visible) {
        avatarHidden = !visible;
        if (Gdx.app == null) {
            return;
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                Actor actor = AvatarResource.getAvatarResource().getCurrentCityActor(areaInfo);
                if (actor != null) {
                    actor.setVisible(visible);
                }
            }
        });
    }
}
