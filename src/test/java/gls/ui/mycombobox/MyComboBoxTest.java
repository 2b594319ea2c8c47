/*
 * Shows the completing combo box in a real window and drives its editor with synthetic key events.
 * After waiting for focus, all typing and checks run on the event thread. Typing a letter selects
 * the first item in list order that starts with it, ignoring case and accent; Enter must keep that
 * item and send actions that all carry it; Home then Delete edit the field text without completion
 * putting anything back.
 */
package gls.ui.mycombobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * La saisie assistée d'une liste déroulante, affichée (sous Xvfb).
 */
public class MyComboBoxTest {

	/** Une touche enfoncée, tapée puis relâchée, comme au clavier. */
	private static void taper(JTextField saisie, int touche, char caractere) {
		// Each key sends pressed, typed and released in that order; the typed event must use
		// VK_UNDEFINED as key code, or the KeyEvent constructor throws.
		saisie.dispatchEvent(new KeyEvent(saisie, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, touche, caractere));
		saisie.dispatchEvent(new KeyEvent(saisie, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, caractere));
		saisie.dispatchEvent(new KeyEvent(saisie, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, touche, caractere));
	}

	@Test
	public void laFrappeChoisitLePremierElementEtEntreeValide() throws Exception {
		List<String> actions = new ArrayList<String>();
		MyComboBox communes = new MyComboBox(new String[] { "Échillais", "Rochefort", "Rochefort-Nord", "Tonnay-Charente" });
		JTextField saisie = (JTextField) communes.getEditor().getEditorComponent();
		JFrame fenetre = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			communes.addActionListener(e -> actions.add(e.getActionCommand() + " " + communes.getSelectedItem()));
			fenetre.add(communes);
			fenetre.pack();
			fenetre.setVisible(true);
			saisie.requestFocus();
		});
		// la frappe va au champ qui a le focus, comme au clavier
		for (int i = 0; i < 100 && !saisie.isFocusOwner(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
			taper(saisie, KeyEvent.VK_E, 'e');
			// The lowercase "e" selects "Échillais", so matching ignores both case and the accent.
			assertEquals("Échillais", communes.getSelectedItem());
			taper(saisie, KeyEvent.VK_BACK_SPACE, '\b');
			taper(saisie, KeyEvent.VK_R, 'r');
			taper(saisie, KeyEvent.VK_O, 'o');
			// "ro" matches both Rochefort entries and the earlier one in the list wins.
			assertEquals("Rochefort", communes.getSelectedItem());
			// Cleared so that only the events sent by Enter are checked.
			actions.clear();
			taper(saisie, KeyEvent.VK_ENTER, '\n');
			assertEquals("Rochefort", communes.getSelectedItem());
			assertTrue(actions.toString(), actions.stream().allMatch(action -> action.endsWith(" Rochefort")));
			assertEquals("comboBoxSelection Rochefort", actions.get(actions.size() - 1));
			// Début puis Suppr : rien n'est ajouté, le texte suivi est celui du champ
			for (int touche : new int[] { KeyEvent.VK_HOME, KeyEvent.VK_DELETE }) {
				// Home and Delete type no character, so only press and release are sent; Delete
				// then removes the leading "R".
				saisie.dispatchEvent(new KeyEvent(saisie, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, touche, KeyEvent.CHAR_UNDEFINED));
				saisie.dispatchEvent(new KeyEvent(saisie, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, touche, KeyEvent.CHAR_UNDEFINED));
			}
			assertEquals("ochefort", saisie.getText());
			fenetre.dispose();
		});
	}
}
