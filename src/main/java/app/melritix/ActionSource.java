package app.melritix;

/** What drove an action — the page or a native control. */
public enum ActionSource { PAGE, BAR, MEDIA, SYSTEM }
