package br.com.dravarel.condominio.lib.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.service.MensagemService;

/** The message lists and the day's count, as the message list screen and the home card read them. */
@RunWith(RobolectricTestRunner.class)
public class MensagemDSTest {

    private static final Long MORADIA = 101L;

    private Context context;
    private long hoje;

    @Before
    public void preparar() {
        context = RuntimeEnvironment.getApplication();
        Calendar meioDia = Calendar.getInstance();
        meioDia.set(Calendar.HOUR_OF_DAY, 12);
        meioDia.set(Calendar.MINUTE, 0);
        hoje = meioDia.getTimeInMillis();
    }

    /** One entry per counterpart (síndico 1, portaria 5), carrying the latest time of either direction. */
    @Test
    public void umaEntradaPorInterlocutor() throws Exception {
        salvar(1, MORADIA, "M", 1L, "S", hoje + 1000, 0);
        salvar(2, MORADIA, "M", 1L, "S", hoje + 2000, 0);
        salvar(3, MORADIA, "M", 5L, "P", hoje + 3000, 0);
        salvar(4, 1L, "S", MORADIA, "M", hoje + 4000, 0);
        salvar(5, 5L, "P", MORADIA, "M", hoje + 500, 0);
        salvar(6, 202L, "M", MORADIA, "M", hoje + 5000, hoje + 6000);

        List<Mensagem> lista = MensagemService.obterMensagens(context, MORADIA);

        assertEquals("the deleted message from 202 gives no entry", 2, lista.size());
        Mensagem portaria = lista.get(0);
        assertEquals("latest sent first", Long.valueOf(5), portaria.para);
        assertEquals("P", portaria.paraTipo);
        assertEquals(Long.valueOf(hoje + 3000), portaria.dataCriacao);
        Mensagem sindico = lista.get(1);
        assertNull(sindico.de);
        assertEquals(Long.valueOf(1), sindico.para);
        assertEquals("S", sindico.paraTipo);
        assertEquals(Long.valueOf(hoje + 4000), sindico.dataCriacao);
        assertEquals("the latest sent to the síndico", Long.valueOf(2), sindico.id);
    }

    /** Only today's live messages to that moradia count. */
    @Test
    public void totalRecebidasNoDia() throws Exception {
        salvar(1, 1L, "S", MORADIA, "M", hoje, 0);
        salvar(2, 5L, "P", MORADIA, "M", hoje + 1000, hoje + 2000);
        salvar(3, 1L, "S", MORADIA, "M", hoje - 24L * 3600 * 1000, 0);
        salvar(4, 1L, "S", 202L, "M", hoje, 0);

        assertEquals(Integer.valueOf(1), MensagemService.obterTotalMensagensRecebidasNoDia(context, MORADIA));
    }

    private void salvar(long id, Long de, String deTipo, Long para, String paraTipo, long criacao, long deletar) {
        Mensagem m = new Mensagem();
        m.id = id;
        m.titulo = "0";
        m.texto = "Mensagem " + id;
        m.de = de;
        m.deTipo = deTipo;
        m.para = para;
        m.paraTipo = paraTipo;
        m.dataCriacao = criacao;
        m.inserir = 0L;
        m.atualizar = 0L;
        m.deletar = deletar;
        MensagemDS ds = new MensagemDS(context);
        ds.open();
        try {
            assertEquals(0, ds.salvarMensagem(m));
        } finally {
            ds.close();
        }
    }
}
