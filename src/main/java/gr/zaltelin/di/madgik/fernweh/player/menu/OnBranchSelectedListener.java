/*
 * Callback that receives the chosen menu option, typed to a particular option subclass.
 */
package gr.zaltelin.di.madgik.fernweh.player.menu;

import gr.zaltelin.di.madgik.fernweh.model.menu.Menu;

public interface OnBranchSelectedListener<MenuOption extends Menu.AbstractMenuOption> {
    void onBranchSelected(MenuOption menuOption);
}
