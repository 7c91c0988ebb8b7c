package br.com.dravarel.condominio.morador.adapter;

import static org.junit.Assert.assertEquals;

import br.com.dravarel.condominio.lib.model.MoradiaBloco;
import br.com.dravarel.condominio.morador.Aparelho;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoradiaSelectableAdapterTest {

    @Test
    public void aSelecaoSegueAMoradiaQuandoABuscaMuda() {
        List<MoradiaBloco> moradias = new ArrayList<MoradiaBloco>();
        for (String nome : new String[] {"101", "201", "301"}) {
            MoradiaBloco m = new MoradiaBloco();
            m.id = Long.valueOf(nome);
            m.nome = nome;
            moradias.add(m);
        }
        MoradiaSelectableAdapter adapter = new MoradiaSelectableAdapter(RuntimeEnvironment.getApplication(), moradias, null);

        buscar(adapter, "301");
        adapter.toggleSelection(0);
        buscar(adapter, "");

        assertEquals(1, adapter.getSelectedCount());
        assertEquals(2, adapter.getSelectedIds().keyAt(0));
        assertEquals(301L, adapter.getItemId(adapter.getSelectedIds().keyAt(0)));

        buscar(adapter, "101");
        assertEquals("a dwelling hidden by the search is not chosen", 0, adapter.getSelectedCount());
    }

    private static void buscar(MoradiaSelectableAdapter adapter, String termo) {
        adapter.getFilter().filter(termo);
        Aparelho.esperar();
    }
}
