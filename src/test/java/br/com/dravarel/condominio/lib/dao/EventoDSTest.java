package br.com.dravarel.condominio.lib.dao;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.lib.model.Evento;

/** A new data source: save inserts then updates, lists keep live rows only, INICIO compares as a number. */
@RunWith(RobolectricTestRunner.class)
public class EventoDSTest {

    @Test
    public void salvaAtualizaEListaSoOsVivos() {
        EventoDS ds = new EventoDS(RuntimeEnvironment.getApplication());
        ds.open();
        try {
            Evento festa = evento(1L, "Festa", 10_000L);
            assertEquals("a new row is inserted", 0, ds.salvarEvento(festa));
            festa.titulo = "Festa junina";
            assertEquals("the same id is updated", 1, ds.salvarEvento(festa));
            assertEquals("Festa junina", ds.obterEvento(1L).titulo);

            Evento reuniao = evento(2L, "Reunião", 9_000L);
            ds.salvarEvento(reuniao);
            List<Evento> eventos = ds.obterEventos();
            assertEquals(2, eventos.size());
            assertEquals("9000 starts before 10000", Long.valueOf(2), eventos.get(0).id);

            reuniao.deletar = System.currentTimeMillis();
            ds.salvarEvento(reuniao);
            assertEquals(1, ds.obterEventos().size());
            assertEquals(Long.valueOf(1), ds.obterEventos(5_000L, 20_000L).get(0).id);
            assertEquals(1, ds.obterEventos(5_000L, 20_000L).size());
            assertEquals("the pending delete waits for the sync", Long.valueOf(2), ds.obterEventosToSync().get(0).id);
        } finally {
            ds.close();
        }
    }

    private static Evento evento(Long id, String titulo, Long inicio) {
        Evento e = new Evento();
        e.id = id;
        e.titulo = titulo;
        e.descricao = "Salão de festas";
        e.inicio = inicio;
        e.fim = inicio + 3_600_000L;
        e.inserir = 0L;
        e.atualizar = 0L;
        e.deletar = 0L;
        return e;
    }
}
