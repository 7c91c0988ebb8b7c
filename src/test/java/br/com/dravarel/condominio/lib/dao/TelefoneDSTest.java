package br.com.dravarel.condominio.lib.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.lib.model.Telefone;

/** The local store through DBManager's real schema: upsert, read back, soft delete. */
@RunWith(RobolectricTestRunner.class)
public class TelefoneDSTest {

    @Test
    public void salvaAtualizaEApagaSoLogicamente() {
        TelefoneDS ds = new TelefoneDS(RuntimeEnvironment.getApplication());
        ds.open();
        try {
            Telefone t = new Telefone();
            t.id = 7L;
            t.nome = "Zelador";
            t.telefone = "1133334444";
            t.inserir = 0L; t.atualizar = 0L; t.deletar = 0L;
            assertEquals("a new row is inserted", 0, ds.salvarTelefone(t));

            t.telefone = "1155556666";
            assertEquals("the same id is updated", 1, ds.salvarTelefone(t));
            assertEquals("1155556666", ds.obterTelefone(7L).telefone);
            assertEquals(1, ds.obterTelefones().size());
            assertEquals(0, ds.obterTelefonesToSync().size());

            t.deletar = System.currentTimeMillis();
            ds.salvarTelefone(t);
            List<Telefone> vivos = ds.obterTelefones();
            assertEquals("a pending delete leaves the live list", 0, vivos.size());
            assertEquals("and waits for the sync", 1, ds.obterTelefonesToSync().size());
            assertNull(ds.obterTelefone(8L));
        } finally {
            ds.close();
        }
    }
}
