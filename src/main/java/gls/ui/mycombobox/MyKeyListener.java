package gls.ui.mycombobox;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * <p>Description : G&egrave;re l'autocompl&eacute;tion de la combo</p>
 */
public class MyKeyListener implements KeyListener
{
    /**
     * La combobox g&eacute;r&eacute;e par ce listener
     */
    private MyComboBox myCombobox;
    /**
     * Le champ de saisie
     */
    private JTextField jtfTextField;
    /**
     * C'est l'item courant de la combo box
     */
    private String realTextEntered = "";

    /**
     * Comparateur par d&eacute;faut (FRENCH)
     * Il ne tient compte ni de la casse
     * ni de l'accentuation
     */
    private Comparator COMPARATOR = initComparateurDefaut();

    /**
     * Indice courant
     */
    private int indice;

    /**
     * Permet de garder un historique des indices
     */
    private List indicePrecedent;

    /**
     * Le comparateur unique
     */
    private Comparator compartor = COMPARATOR;

    /**
     * Constructeur
     *
     * @param myCombobox combo g&eacute;r&ecirc;e par le listener
     * @param jtfTextField textfield du listener
     */
    public MyKeyListener(MyComboBox myCombobox, JTextField jtfTextField)
    {
        this.myCombobox = myCombobox;
        this.jtfTextField = jtfTextField;
        this.indice = 0;
        this.indicePrecedent = new ArrayList();
        // The history starts with index 0. New entries are always added at the head.
        this.indicePrecedent.add(0, new Integer(0));
    }

    /**
     * Initialisation du comparateur par d&eacute;faut
     * 
     * @return Un comparateur
     */
    private Comparator initComparateurDefaut()
    {
        Collator instance = Collator.getInstance(Locale.FRENCH);
        // PRIMARY strength makes the collator ignore both case and accents, so "Élise" and "elise"
        // compare as equal.
        instance.setStrength( Collator.PRIMARY );
        return instance;
    }

    /**
     * Relache une touche
     * 
     * @param keyEvent L'&eacute;vennement
     */
    public void keyReleased(KeyEvent keyEvent)
    {
        int code = keyEvent.getKeyCode();

        if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_TAB)
        {
            ActionListener[] listeners = myCombobox.getActionListeners();
            for(int i = 0; i < listeners.length; i++)
            {
                // Enter and Tab notify the combo's own listeners with a selection event, then keep
                // the field content as the current text.
                listeners[i].actionPerformed(new ActionEvent(myCombobox, 0, "comboBoxSelection"));
            }
            realTextEntered = jtfTextField.getText();
        }

        // Shift alone produces no character, so it is skipped along with Enter.
        if (code != KeyEvent.VK_ENTER && code != KeyEvent.VK_SHIFT)
        {
            // Any other key opens the list so that the matches can be seen.
            if (!myCombobox.isPopupVisible())
                myCombobox.setPopupVisible(true);

            if (code == KeyEvent.VK_BACK_SPACE)
            {
                try
                {
                    // On an empty text, substring throws an exception. It is caught, and the text
                    // stays empty.
                    realTextEntered = realTextEntered.substring(0, realTextEntered.length() - 1);
                } catch(Exception ex)
                {
                }

                jtfTextField.getText();
                int position = rechercherText(myCombobox, realTextEntered);
                ajusterSelection(myCombobox, position);
                jtfTextField.setText(realTextEntered);
            }
            else if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
                // The field has already deleted the selection or the next character: the tracked
                // text is the field's text.
                realTextEntered = jtfTextField.getText();
                jtfTextField.getText();
                int position = rechercherText(myCombobox, realTextEntered);
                ajusterSelection(myCombobox, position);
                jtfTextField.setText(realTextEntered);
            }
            else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
                {
                    // The arrow keys only move the list selection. The tracked text takes the
                    // selected item, and the method returns before any search runs.
                    realTextEntered = (String) myCombobox.getSelectedItem();
                    return;
                }
            }
            else if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
                {
                    realTextEntered = (String) myCombobox.getSelectedItem();
                    return;
                }
            }
            else if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT || keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
                // fleches gauche/droite : rien a faire
            }
            else if (keyEvent.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(keyEvent.getKeyChar()))
            {
                {
                    // Each printable key extends the tracked text, and then the closest item is
                    // searched for.
                    realTextEntered += keyEvent.getKeyChar();
                    jtfTextField.getText();
                    int position = rechercherText(myCombobox, realTextEntered);
                    ajusterSelection(myCombobox, position);
                    if (position != -1)
                    {
                        jtfTextField.setText(myCombobox.getItemAt(position));

                        // This is where the typed text sits in the matched item, ignoring case,
                        // and it is used to select the typed part.
                        int p = ((String) myCombobox.getSelectedItem()).toLowerCase().indexOf(realTextEntered.toLowerCase());
                        jtfTextField.setSelectedTextColor( Color.red );
                        jtfTextField.setSelectionStart( p );
                        jtfTextField.setSelectionEnd( p + realTextEntered.length());
                        jtfTextField.setText( realTextEntered );
                    }
                    else
                    {
                        jtfTextField.setText(realTextEntered);
                    }
                }
            }
        }
    }

    /**
     * Permet d'ajuster la selection dans la liste
     * @param indice Indique l'item dans la liste
     */
    private void ajusterSelection(MyComboBox combo, int indice)
    {
        final int itemCount = combo.getItemCount();
        if (indice != -1)
        {
            // This first selects a row one popup height further down and then the real row, so the
            // list scrolls and the match ends up near the top of the visible rows. For example,
            // with 8 rows shown, a match at 3 and 20 items, index 11 is selected and then index 3.
            if (combo.getMaximumRowCount() + indice < itemCount)
            {
                combo.setSelectedIndex(combo.getMaximumRowCount() + indice);
            }
            combo.setSelectedIndex(indice);
        }
    }

    /**
     * Permet de rechercher le texte right
     * 
     * @param combo Combo dans laquelle s'effectue la recherche
     * @param right Le texte recherch&eacute;
     * @return indice dans la liste pour ce nom (-1 le cas &eacute;ch&eacute;ant)
     */
    private int rechercherText(MyComboBox combo, String right)
    {
        final int itemCount = combo.getItemCount();
        final int longueurRight = right.length();
        for (int i = 0; i < itemCount; i++)
        {
            // Only the item is lowercased. The default comparator ignores case anyway.
            String item = combo.getItemAt(i).toLowerCase();

            // si cet item est plus court
            // que ce qui a ete saisi
            if (item.length() < longueurRight)
            {
                // When the item is shorter than the input, it is compared with an input prefix of
                // the item's length.
                String substring = right.substring(0, item.length());
                boolean trouve = compartor.compare(item, substring) > 0;
                if (trouve)
                {
                    if (i == 0)
                    {
                        return 0;
                    }
                    // The list is assumed to be sorted. An item that sorts after the typed text
                    // marks where that text would be inserted, so the item just before it is
                    // returned, or 0 when it is the first item.
                    return i - 1;
                }
            }
            else
            {
                // This is the item prefix of the same length as the input. A result of 0 means the
                // item starts with the typed text.
                String substring = item.substring(0, longueurRight);

                int comparaison = compartor.compare(substring, right);

                if (comparaison == 0)
                {
                    // Every search result pushes the previous index at the head of the history and
                    // then records the new one.
                    indicePrecedent.add(0, new Integer(indice));
                    indice = i;
                    return i;
                }
                else if (comparaison == 1)
                {
                    indicePrecedent.add(0, new Integer(indice));
                    indice = i;
                    if (i == 0)
                    {
                        return 0;
                    }

                    return i - 1;
                }
            }
        }

        // When no item matches or follows the text, the current index becomes -1 and the selection
        // is left unchanged.
        indicePrecedent.add(0, new Integer(indice));
        indice = -1;
        return -1;
    }

    /**
     * Permet de r&eacute;cup&eacute;rer le comparateur
     *
     * @return Le comparateur
     */
    public Comparator getCompartor()
    {
        return compartor;
    }

    /**
     * Permet de modifier le comparateur
     *
     * @param compartor Le nouveau comparateur
     */
    public void setCompartor(Comparator compartor)
    {
        this.compartor = compartor;
    }

    /**
     * Une touche a &eacute;t&eacute; enfonc&eacute;e
     * @param keyEvent L'&eacute;v&eacute;nement clavier
     */
    public void keyPressed(KeyEvent keyEvent)
    {
        // Entrée valide l'item trouvé : le champ le reprend avant que la combo ne valide son texte
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER && indice != -1 && myCombobox.getSelectedItem() != null)
        {
            jtfTextField.setText((String) myCombobox.getSelectedItem());
        }
    }

    public void keyTyped(KeyEvent keyEvent)
    {
    }
}
