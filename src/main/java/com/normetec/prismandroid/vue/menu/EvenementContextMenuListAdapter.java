/*
 * Builds the entries of the context menu offered for an event or a map location, adding only those
 * that the current profile and configuration allow. Each check either calls MetierCommun.canDo for
 * the current profile with a fixed right code or asks ProfilUtils or the configuration. Items are
 * appended in a fixed order, so an entry's position depends on which checks passed. The first
 * constructor targets an existing event, the second also adds a create entry labelled with a
 * located place, and the third offers one create entry per candidate location.
 */
package com.normetec.prismandroid.vue.menu;

import android.app.Activity;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.neogls.prismandroid.R;

import java.util.List;

public class EvenementContextMenuListAdapter extends MenuListAdapter{
	
	/**
	 * With a null event, only the navigation entry can appear, since it is the one check here that
	 * ignores e.
	 */
	public EvenementContextMenuListAdapter(Evenement e,Activity act){
		super(act);
		if(e!=null&&MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(),
                42)){
            items.add(new MenuItem(R.string.modifierevenement,
            		android.R.drawable.ic_menu_edit,
                    R.id.menuItemModifierEvt));
        }
		if(e!=null&&MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(),49)){
                items.add(new MenuItem(R.string
                        .associerevenement,
                		android.R.drawable.ic_menu_add,
                        R.id.menuItemAssocierEvt));
            }
		 if(e!=null&&ProfilUtils.peutCloturerEvenement(e)){
             items.add(new MenuItem(R.string.cloturerevenement,
            		 android.R.drawable.ic_menu_close_clear_cancel,
                     R.id.menuItemCloturerEvt));
         }
        if(ConfigurationControleurFactory.getInstance()
                .isNagivationAutorisee()){
        	 items.add(new MenuItem(R.string.navigation,
        			 R.drawable.nav,
                     R.id.menuItemNavigation));
        }
	}
	
	/**
	 * Unlike the first constructor, navigation here requires a non-null event. A create entry
	 * under right 44 is added last, even when e is null.
	 */
	public EvenementContextMenuListAdapter(Evenement e,Activity act,HttpCommunication.RetourLocalisationPr pr){
		super(act);
		if(e!=null&&MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(),
                42)){
            items.add(new MenuItem(R.string.modifierevenement,
            		android.R.drawable.ic_menu_edit,
                    R.id.menuItemModifierEvt));
        }
		if(e!=null&&MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(),49)){
                items.add(new MenuItem(R.string
                        .associerevenement,
                		android.R.drawable.ic_menu_add,
                        R.id.menuItemAssocierEvt));
            }
		 if(e!=null&&ProfilUtils.peutCloturerEvenement(e)){
             items.add(new MenuItem(R.string.cloturerevenement,
            		 android.R.drawable.ic_menu_close_clear_cancel,
                     R.id.menuItemCloturerEvt));
         }
		 if(e!=null&&ConfigurationControleurFactory.getInstance()
	                .isNagivationAutorisee()){
	        	 items.add(new MenuItem(R.string.navigation,
	        			 R.drawable.nav,
	                     R.id.menuItemNavigation));
	        }
		if(MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(),
	                44)){
	            	String nom=PrismUtils.getString(R.string.creerevenement);
	            	// A null pr leaves the plain create label; otherwise the commune and axe are
	            	// appended, giving label - commune - axe.
	            	if(pr!=null){
	            		nom+=" - "+pr.commune+" - "+pr.axe;
	            	}
	                items.add(new MenuItemString(nom,
                			android.R.drawable.ic_menu_add,
                            R.id.menuItemCreerEvt));
		}
	}
	
	/**
	 * candidats must be non-null when right 44 is granted; a null element gives an entry with the
	 * plain create label.
	 */
	public EvenementContextMenuListAdapter(Activity act, List<HttpCommunication.RetourLocalisationPr> candidats) {
		super(act);
		if(MetierCommun.canDo(IdentificationControleurFactory.getInstance().getProfil(),
                44)){
			for(HttpCommunication.RetourLocalisationPr pr:candidats) {
				String nom=PrismUtils.getString(R.string.creerevenement);
				if(pr!=null){
					nom+=" - "+pr.commune+" - "+pr.getAffichageLocalisation();
				}
			    // All these entries share menuItemCreerEvt, so the id alone does not tell which
			    // candidate was picked; their order follows candidats.
			    items.add(new MenuItemString(nom,
        			android.R.drawable.ic_menu_add,
                    R.id.menuItemCreerEvt));
			}
        }
	}

}
