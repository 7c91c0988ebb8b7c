/*
 * Card that shows one housing unit from a search: its name as the title, its responsible person
 * and phone, and a line of the words that matched. The constructor copies the three search terms
 * from MoradiaFilter. setupInnerViewElements checks each term against its field: unit name,
 * resident name and vehicle plate. obterStringSpannable appends every semicolon-separated part of
 * a field that contains the term, with each occurrence painted red. If nothing matched, the line
 * shows the raw unit search term.
 */
package br.com.dravarel.condominio.lib.card;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravarel.condominio.lib.R;
import br.com.dravarel.condominio.lib.filter.MoradiaFilter;
import br.com.dravarel.condominio.lib.model.Moradia;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoradiasCard extends Card {
    public Moradia moradia;
    private TextView mTitle;
    TextView txtResponsavel;
    TextView txtTelefone;
    TextView txtPalavras;
    /**
     * The search terms; a null or empty term means that field was not searched and is skipped.
     */
    private String moradiaPesquisa;
    private String nomePesquisa;
    private String veiculoPesquisa;

    public MoradiasCard(Context context, Moradia moradia, MoradiaFilter filter) {
        this(context, R.layout.card_moradia);
        this.moradia = moradia;
        this.moradiaPesquisa = filter.moradia;
        this.nomePesquisa = filter.morador;
        this.veiculoPesquisa = filter.veiculo;
        setId(String.valueOf(moradia.id));
    }

    public MoradiasCard(Context context) {
        this(context, R.layout.card_moradia);
    }

    public MoradiasCard(Context context, int innerLayout) {
        super(context, innerLayout);
        init();
    }

    private void init() {
    }


    /**
     * The title is looked up in the parent (header) view and the other fields in the inner view;
     * each view is filled only if it exists.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        mTitle = (TextView) parent.findViewById(R.id.card_header_inner_simple_title);

        if (mTitle != null)
            mTitle.setText(moradia.nome);

        txtResponsavel = (TextView) view.findViewById(R.id.txtResponsavel);

        txtTelefone = (TextView) view.findViewById(R.id.txtTelefone);

        txtPalavras = (TextView) view.findViewById(R.id.txtPalavras);

        if (txtResponsavel != null)
            txtResponsavel.setText(moradia.responsavel);


        if (txtTelefone != null)
            txtTelefone.setText(moradia.telefone);

        if (txtPalavras != null) {
            SpannableStringBuilder palavrasSpannable = new SpannableStringBuilder();

            // A term is checked only when both the term and the field have text, so red fragments
            // appear in the order unit, resident, vehicle.
            if(!TextUtils.isEmpty(moradiaPesquisa) && !TextUtils.isEmpty(moradia.nome)) {
                obterStringSpannable(palavrasSpannable, moradiaPesquisa, moradia.nome);
            }

            if(!TextUtils.isEmpty(nomePesquisa) && !TextUtils.isEmpty(moradia.nomeMorador)) {
                obterStringSpannable(palavrasSpannable, nomePesquisa, moradia.nomeMorador);
            }

            if(!TextUtils.isEmpty(veiculoPesquisa) && !TextUtils.isEmpty(moradia.placaVeiculo)) {
                obterStringSpannable(palavrasSpannable, veiculoPesquisa, moradia.placaVeiculo);
            }

            // With no highlighted fragment, the line falls back to the unit search term, which may
            // itself be null or empty.
            if (palavrasSpannable.length() > 0)
                txtPalavras.setText(palavrasSpannable);
            else
                txtPalavras.setText(moradiaPesquisa);
        }
    }

    /**
     * Appends to palavrasSpannable every ';'-separated part of palavra that contains filtro in any
     * letter case, each followed by a space, with every occurrence marked red. For example, filtro
     * "ana" and palavra "Ana Lima;Joana;Pedro" append "Ana Lima " with "Ana" red and "Joana " with
     * "ana" red, and skip "Pedro".
     */
    private String obterStringSpannable(SpannableStringBuilder palavrasSpannable, String filtro, String palavra) {
        // The search text is matched literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(filtro.toLowerCase()));

        String[] nomes = palavra.split(";");

        for (String nome : nomes) {
            if (nome.toLowerCase().contains(filtro.toLowerCase())) {
                String _nome = nome + " ";
                // The match runs on a lowercased copy, and its offsets are applied to the
                // original-case text held by the spannable.
                Matcher matcher = p.matcher(_nome.toLowerCase());
                SpannableStringBuilder spannable = new SpannableStringBuilder(_nome);
                while (matcher.find()) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    // Each occurrence gets its own span object, because one span instance cannot
                    // mark several ranges.
                    spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                palavrasSpannable.append(spannable);
            }
        }

        return palavrasSpannable.toString();
    }

}
