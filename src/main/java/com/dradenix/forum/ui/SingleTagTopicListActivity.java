package com.dradenix.forum.ui;

/**
 * The topics of one tag (extras tag_id, tag_name) in a coterie (coterie_id): the coterie's topic
 * list asked for that tag only.
 */
public class SingleTagTopicListActivity extends TopicListActivity {
}
