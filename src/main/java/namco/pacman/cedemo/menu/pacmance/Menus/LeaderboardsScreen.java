/*
 * Shows a paged leaderboard that BaseImpl.drawLeaderBoards draws, with previous/next page buttons.
 * Paging state is static and shared: BaseImpl.shownitems is the first item shown,
 * BaseImpl.maxpageitem is the page size and App.listusers is the total. onAppearing resets the
 * offset, actions 42 and 43 move it by one page, and updateButtonsStates shows each button only
 * when that direction can move. In orientation 0, key presses are turned into those same actions
 * through MenuManager, and exit switches to the record selection menu.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;
import android.view.KeyEvent;

import namco.pacman.cedemo.ADC;
import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.Buttons.StandartButton;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

public class LeaderboardsScreen extends StandartScreen {
	/**
	 * Static, so every LeaderboardsScreen shares these two buttons; only updateButtonsStates
	 * changes their visibility.
	 */
	protected static StandartButton sDecreaseButton = new StandartButton( -1, 12 );
	protected static StandartButton sIncreaseButton = new StandartButton( -1, 11 );
    
    public LeaderboardsScreen() {
        super( null , null, new MenuItem[] {}, new Button[] { GameMenu.exitScreenButton,
        														sDecreaseButton,
        														sIncreaseButton} );
        setFadeAnimation( true );
    }

    public int getButtonCoordX( int buttonid ) {
        switch ( buttonid ) {
        case 1:
            return mCenterX - 50;
        case 2:
            return mCenterX + 50;
        default:
            return 295;
        }
    }

    public int getButtonCoordY( int buttonid ) {

        switch ( buttonid ) {
        case 0:
            return 455;
        default:
            return 455;
        }
    }
    
    /**
     * Both buttons are hidden first, so each early return below leaves them hidden. Example:
     * listusers 25, maxpageitem 10, shownitems 10 shows both; at shownitems 20, 20 + 10 < 25 fails
     * and the next button is hidden.
     */
    public void updateButtonsStates() {
    	sDecreaseButton.setVisible( false );
    	sIncreaseButton.setVisible( false );
		if(!App.app_process){return;}
    	if( ADC.xStatus == 400 ) {
    		return;
    	}
    	if( App.listusers <= 0 ) return;
    	if( BaseImpl.shownitems > 0 ) {
    		sDecreaseButton.setVisible( true );
    	}
    	if( BaseImpl.shownitems + BaseImpl.maxpageitem < App.listusers ) {
    		sIncreaseButton.setVisible( true );
    	}
    }

    public boolean onAction( Action action ) {
        switch ( action.getId() ) {
        	// scroll down one page
        	case 42: {
        		// Advances only if another page starts before listusers. Example: 20 + 10 < 25 is
        		// false, so the offset stays 20.
        		BaseImpl.shownitems += (BaseImpl.shownitems + BaseImpl.maxpageitem < App.listusers) ? BaseImpl.maxpageitem : 0;
        		onPlaySelectSound();
        		return true;
        	}
        	// scroll up one page, stopping at the first item
        	case 43: {
        		// Example with a page size of 10: offset 10 gives 0 > 0 false, so 0; offset 5 also
        		// gives 0, never a negative offset.
        		BaseImpl.shownitems = (BaseImpl.shownitems - BaseImpl.maxpageitem > 0) ? BaseImpl.shownitems - BaseImpl.maxpageitem : 0;
        		onPlaySelectSound();
        		return true;
        	}
        	// key pressed
        	case 12: {
        		// In other orientations the key is not remapped and the method returns false.
        		if( mOrientation == 0 ) {
        			if( KeyEvent.KEYCODE_DPAD_LEFT == action.getParams()[0] ) {
        				MenuManager.generateAction( new Action( 43, new int[] {} ) );
        				return true;
        			}
        			if( KeyEvent.KEYCODE_DPAD_RIGHT == action.getParams()[0] ) {
        				MenuManager.generateAction( new Action( 42, new int[] {} ) );
        				return true;
        			}
        		}
        		break;
        	}
        	// exit
        	case 60: {
        		// Taken while holding BaseImpl.sLeaderBoardsSyncObject, so the switch cannot
        		// overlap other code that synchronizes on that object.
        		synchronized( BaseImpl.sLeaderBoardsSyncObject ) {
        			MenuManager.switchMenu( GameMenu.selectRecordMenu );
                    return true;
        		}
        	}
                default: break;
        }
       return false;
    }

    public void onResourceRelease() {
    	BaseImpl.removeHelpImages();
    }

    public void onAppearing() {
        super.onAppearing();
        // Reset after the superclass call so each showing starts on the first page.
        BaseImpl.shownitems = 0;
    }

    public void onScreenDraw( Canvas g ) {    	
        BaseImpl.drawLeaderBoards( g );
    }
    
    public void onPlaySelectSound() {
    	App.changeSound();
    }
}
