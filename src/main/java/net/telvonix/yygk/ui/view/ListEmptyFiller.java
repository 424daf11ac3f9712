package net.telvonix.yygk.ui.view;

/**
 * The list screens' name for EmptyFiller: ListEmptyFiller.fill(activity, listView, text).
 */
public class ListEmptyFiller extends EmptyFiller {
}
