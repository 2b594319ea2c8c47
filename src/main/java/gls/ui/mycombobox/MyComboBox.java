package gls.ui.mycombobox;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Liste déroulante de textes, triés, à saisie assistée : la frappe choisit le premier élément qui
 * commence ainsi (sans tenir compte de la casse ni des accents), Entrée valide le choix.
 */
public class MyComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 4735118936432391076L;

	public MyComboBox(String[] elements) {
		super(elements);
		// The box is made editable so that typing reaches the editor's text field.
		setEditable(true);
		// The cast relies on the editor component being a JTextField.
		JTextField saisie = (JTextField) getEditor().getEditorComponent();
		saisie.addKeyListener(new MyKeyListener(this, saisie));
	}
}
