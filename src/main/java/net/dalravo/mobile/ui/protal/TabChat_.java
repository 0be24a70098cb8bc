package net.dalravo.mobile.ui.protal;

/**
 * TabChat has nothing injected: MessageFragment inflates and loads its own views. Create it with
 * new TabChat_().
 */
public final class TabChat_
    extends TabChat
{

}
