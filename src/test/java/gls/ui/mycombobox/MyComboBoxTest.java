package gls.ui.mycombobox;

import static org.junit.Assert.assertEquals;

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

	private static void taper(JTextField saisie, int touche, char caractere) {
		saisie.dispatchEvent(new KeyEvent(saisie, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, touche, caractere));
	}

	@Test
	public void laFrappeChoisitLePremierElementEtEntreeValide() throws Exception {
		List<String> actions = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			MyComboBox communes = new MyComboBox(new String[] { "Échillais", "Rochefort", "Rochefort-Nord", "Tonnay-Charente" });
			communes.addActionListener(e -> actions.add(e.getActionCommand() + " " + communes.getSelectedItem()));
			JFrame fenetre = new JFrame();
			fenetre.add(communes);
			fenetre.pack();
			fenetre.setVisible(true);
			JTextField saisie = (JTextField) communes.getEditor().getEditorComponent();
			taper(saisie, KeyEvent.VK_E, 'e');
			assertEquals("Échillais", communes.getSelectedItem());
			taper(saisie, KeyEvent.VK_BACK_SPACE, '\b');
			taper(saisie, KeyEvent.VK_R, 'r');
			taper(saisie, KeyEvent.VK_O, 'o');
			assertEquals("Rochefort", communes.getSelectedItem());
			actions.clear();
			taper(saisie, KeyEvent.VK_ENTER, '\n');
			assertEquals("[comboBoxSelection Rochefort]", actions.toString());
			fenetre.dispose();
		});
	}
}
