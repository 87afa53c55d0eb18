package com.dradenix.badge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unread counts behind the badges: messages by their type code ("0" the assistant, "1"
 * comments, "2" praise, "3" mentions, "12" new followers), the ad red dot, and the live-view
 * modules' red points. Badges listening here are told of every change.
 */
public class RedPointData {

    /** Type code of the assistant's messages. */
    public static final String TYPE_XIAOMO = "0";

    private static final RedPointData INSTANCE = new RedPointData();

    private final Map<String, Integer> mMessageCounts = new HashMap<>();
    private int mAdCount;
    private final List<RedPointModuleData> mModules = new ArrayList<>();
    private final List<Runnable> mListeners = new CopyOnWriteArrayList<>();

    public static RedPointData getInstance() {
        return INSTANCE;
    }

    public synchronized int getMsgNumByType(BadgeType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case MESSAGE_NUM_AD:
                return mAdCount;
            case MESSAGE_XIAOMO_COUNT:
                return count(TYPE_XIAOMO);
            case MESSAGE_TOTAL:
            default:
                int total = 0;
                for (int count : mMessageCounts.values()) {
                    total += count;
                }
                return total;
        }
    }

    private int count(String typeCode) {
        Integer count = mMessageCounts.get(typeCode);
        return count == null ? 0 : count;
    }

    /** Sets the unread count of a message type code. */
    public void setMsgNum(String typeCode, int count) {
        synchronized (this) {
            mMessageCounts.put(typeCode, Math.max(0, count));
        }
        notifyChanged();
    }

    /** Marks the messages the badge type counts as read. */
    public void clearReadedMessage(BadgeType type) {
        synchronized (this) {
            if (type == BadgeType.MESSAGE_NUM_AD) {
                mAdCount = 0;
            } else if (type == BadgeType.MESSAGE_XIAOMO_COUNT) {
                mMessageCounts.remove(TYPE_XIAOMO);
            } else {
                mMessageCounts.clear();
            }
        }
        notifyChanged();
    }

    /** Sets the ad red dot count (NUM_AD). */
    public void setAdCount(int count) {
        synchronized (this) {
            mAdCount = Math.max(0, count);
        }
        notifyChanged();
    }

    public synchronized List<RedPointModuleData> getModuleRedPointList() {
        return new ArrayList<>(mModules);
    }

    public void setModuleRedPointList(List<RedPointModuleData> modules) {
        synchronized (this) {
            mModules.clear();
            if (modules != null) {
                mModules.addAll(modules);
            }
        }
        notifyChanged();
    }

    /** The module was opened: its red point goes. */
    public void updateModuleRedPointList(long moduleId) {
        synchronized (this) {
            for (RedPointModuleData module : mModules) {
                if (module.module_id == moduleId) {
                    module.flag = 0;
                }
            }
        }
        notifyChanged();
    }

    void addListener(Runnable listener) {
        mListeners.add(listener);
    }

    void removeListener(Runnable listener) {
        mListeners.remove(listener);
    }

    /** Tells the badges to redraw from the current counts. */
    public void notifyChanged() {
        for (Runnable listener : mListeners) {
            listener.run();
        }
    }
}
