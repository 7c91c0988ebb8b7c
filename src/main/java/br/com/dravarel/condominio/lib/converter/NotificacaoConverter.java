/*
 * Builds unread Notificacao records for a condominium app from domain objects: reservations,
 * messages, events, notices, visits, arrivals, emergencies, occurrences, deliveries, mural posts
 * and sync progress. Each static method creates a fresh Notificacao and stamps its id and
 * dataCriacao from the current clock. It copies the source item's id into itemId, sets a tipo
 * category string and composes a Portuguese title and text. Methods that take a Context first
 * resolve related names through the helper lookups and substitute fixed text when a lookup returns
 * null. The class holds no state, so its methods can be called in any order.
 */
package br.com.dravarel.condominio.lib.converter;

import android.content.Context;

import br.com.dravarel.condominio.lib.R;
import br.com.dravarel.condominio.lib.constants.TipoMensagem;
import br.com.dravarel.condominio.lib.helper.LocalHelper;
import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.helper.PortariaHelper;
import br.com.dravarel.condominio.lib.helper.VeiculoHelper;
import br.com.dravarel.condominio.lib.model.Chegada;
import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Mural;
import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.model.Ocorrencia;
import br.com.dravarel.condominio.lib.model.Portaria;
import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.condominio.lib.model.Socorro;
import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.lib.util.DateUtils;

import java.util.Calendar;

/**
 * Stateless holder of factory methods. Every method sets origem to 1 and lido to 0, and writes the
 * same user id into both usuario and usuarioCriacao.
 */
public class NotificacaoConverter {

	/**
	 * Resolves the reserved Local through LocalHelper before building the notification, so
	 * contexto must be able to reach that data. A null Local yields the title suffix "Área comum "
	 * with its trailing space.
	 */
	public static Notificacao novaReserva(Context contexto, Reserve reserva, Long adminId){

		Local local = LocalHelper.obterLocal(contexto, reserva.localId, false);
		
		Notificacao notificacao = new Notificacao(); 
		
		// id and dataCriacao come from two separate clock reads, so they can differ by a
		// millisecond or more. The sync methods at the end reuse id instead.
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= reserva.id;
		// tipo is one lowercase category string shared by the create, update and cancel variants,
		// so only titulo tells those variants apart.
		notificacao.tipo 			= "reserva";
		notificacao.titulo 			= "Nova Reserva - " + (local == null ? "Área comum " : local.nome);
		// texto shows the reservation start formatted by DateUtils, and dia below keeps the same
		// raw inicio value alongside it.
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(reserva.inicio);
		notificacao.moradia			= reserva.moradiaId;
		notificacao.local			= reserva.localId;
		notificacao.dia				= reserva.inicio;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= adminId;	
		
		return notificacao;
	}

	/**
	 * Same field layout as novaReserva, including the Local lookup and its fallback; only the
	 * title prefix differs, marking an update.
	 */
	public static Notificacao atualizarReserva(Context contexto, Reserve reserva, Long adminId){

		Local local = LocalHelper.obterLocal(contexto, reserva.localId, false);
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= reserva.id;
		notificacao.tipo 			= "reserva";
		notificacao.titulo 			= "Atualização de Reserva - " + (local == null ? "Área comum " : local.nome);
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(reserva.inicio);
		notificacao.moradia			= reserva.moradiaId;
		notificacao.local			= reserva.localId;
		notificacao.dia				= reserva.inicio;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();		
		notificacao.usuarioCriacao	= adminId;		
		
		return notificacao;
	}
	
	/**
	 * Same as novaReserva except for the cancellation title prefix; dia is still set from
	 * reserva.inicio.
	 */
	public static Notificacao cancelarReserva(Context contexto, Reserve reserva, Long adminId){

		Local local = LocalHelper.obterLocal(contexto, reserva.localId, false);
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= reserva.id;
		notificacao.tipo 			= "reserva";
		notificacao.titulo 			= "Cancelamento de Reserva - " + (local == null ? "Área comum " : local.nome);
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(reserva.inicio);
		notificacao.moradia			= reserva.moradiaId;
		notificacao.local			= reserva.localId;
		notificacao.dia				= reserva.inicio;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();		
		notificacao.usuarioCriacao	= adminId;		
		
		return notificacao;
	}

	/**
	 * Derives the sender's display name from deTipo before building the notification. deTipo must
	 * be non-null because equals is called on it.
	 */
	public static Notificacao novaMensagem(Context contexto, Mensagem mensagem, Long adminId){
		
		// Stays empty when deTipo matches none of the three TipoMensagem values or when a
		// morador's Moradia is not found. That gives the text "Enviada por:  em ..." with a double
		// space.
		String nomeRemetente = "";
		if(mensagem.deTipo.equals(TipoMensagem.MORADOR)){
			Moradia m = MoradiaHelper.obterMoradia(contexto, mensagem.de, false);
			if(m != null)
				nomeRemetente = m.nome;
		}
		if(mensagem.deTipo.equals(TipoMensagem.SINDICO)){
			nomeRemetente = "Síndico";
		}
		if(mensagem.deTipo.equals(TipoMensagem.PORTARIA)){
			nomeRemetente = "Portaria";
		}
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= mensagem.id;
		notificacao.tipo 			= "mensagem";
		// mensagem.titulo holds an index into the tipo_mensagem string array, not a title text.
		// For titulo "2" the title becomes "Nova Mensagem - " plus the third array entry. A
		// non-numeric titulo makes Integer.valueOf throw NumberFormatException, and an index
		// outside the array throws ArrayIndexOutOfBoundsException.
		String[] tipos      	    = contexto.getResources().getStringArray(R.array.tipo_mensagem);
		notificacao.titulo 			= "Nova Mensagem - " + tipos[Integer.valueOf(mensagem.titulo)];
		notificacao.texto 			= "Enviada por: " + nomeRemetente + " em " + DateUtils.getDefaultPatternDateAsStringWritten(mensagem.dataCriacao);
		// moradia takes mensagem.de, the same value used above as the Moradia lookup key, even
		// when the sender is the síndico or the portaria.
		notificacao.moradia			= mensagem.de;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= adminId;
		
		return notificacao;
	}	

	/**
	 * Events get no moradia, local or dia here; only the title and the formatted start date
	 * describe them.
	 */
	public static  Notificacao novoEvento(Evento evento, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= evento.id;
		notificacao.tipo 			= "evento";
		notificacao.titulo 			= "Novo Evento - " + evento.titulo;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(evento.inicio);
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= adminId;
		
		return notificacao;
	}	

	/**
	 * Mirrors novoEvento with an update title prefix.
	 */
	public static Notificacao atualizarEvento(Evento evento, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= evento.id;
		notificacao.tipo 			= "evento";
		notificacao.titulo 			= "Atualização de Evento - " + evento.titulo;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(evento.inicio);
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= adminId;
		
		return notificacao;
	}

	/**
	 * Mirrors novoEvento with a cancellation title prefix.
	 */
	public static Notificacao cancelarEvento(Evento evento, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= evento.id;
		notificacao.tipo 			= "evento";
		notificacao.titulo 			= "Cancelamento de Evento - " + evento.titulo;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(evento.inicio);
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= adminId;
		
		return notificacao;
	}	

	/**
	 * texto uses the notice's own dataCriacao, while notificacao.dataCriacao below is the time
	 * this notification is built.
	 */
	public static Notificacao novoComunicado(Comunicado comunicado, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= comunicado.id;
		notificacao.tipo 			= "comunicado";
		notificacao.titulo 			= "Novo Comunicado - " + comunicado.titulo;
		notificacao.texto 			= "Enviado em: " + DateUtils.getDefaultPatternDateAsStringWritten(comunicado.dataCriacao);
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();	
		notificacao.usuarioCriacao	= adminId;		
				
		return notificacao;
	}	

	/**
	 * @param visita	Visita
	 * @param usuarioId	ID do usuário
	 * @return Notificacao
	 */
	public static Notificacao novaVisita(Visita visita, Long usuarioId){

		// horaEntrada is concatenated into texto as is, without DateUtils formatting.
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= usuarioId;
		notificacao.itemId			= visita.id;
		notificacao.tipo 			= "visita";
		notificacao.titulo 			= "Nova Visita - " + visita.nomeVisitante;
		notificacao.texto 			= "Horário de entrada: " + visita.horaEntrada;
		notificacao.moradia			= visita.moradia;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= usuarioId;
					
		return notificacao;
	}	


	/**
	 * @param visita	Visita
	 * @param usuarioId	ID do usuário
	 * @return Notificacao
	 */
	public static Notificacao novaAutorizacaoVisita(Visita visita, Long usuarioId){
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= usuarioId;
		notificacao.itemId			= visita.id;
		notificacao.tipo 			= "visita";
		notificacao.titulo 			= "Visita - " + visita.nomeVisitante;
		// An autorizadoPor equal to -1 marks a refusal and any other value an authorization, so -1
		// gives "A unidade X não autorizou a visita". longValue unboxes the field, so a null
		// autorizadoPor throws NullPointerException.
		notificacao.texto       	= "A unidade " + visita.nomeMoradia + (visita.autorizadoPor.longValue() == -1 ? " não autorizou" : " autorizou") + " a visita";
		notificacao.moradia			= visita.moradia;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= usuarioId;
		// o campo local guarda o id do visitante
		notificacao.local		 	= visita.idVisitante;
					
		return notificacao;
	}	

	/**
	 * Reports the visitor's exit. texto shows horaSaida unformatted, like horaEntrada in
	 * novaVisita.
	 */
	public static Notificacao atualizarSaidaVisita(Visita visita, Long usuarioId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= usuarioId;
		notificacao.itemId			= visita.id;
		notificacao.tipo 			= "visita";
		notificacao.titulo 			= "Visita - " + visita.nomeVisitante;
		notificacao.texto 			= "Horário de saída: " + visita.horaSaida;
		notificacao.moradia			= visita.moradia;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();		
		notificacao.usuarioCriacao	= usuarioId;		
		
		return notificacao;
	}

	/**
	 * Looks up the Moradia by chegada.moradiaId, and the Veiculo by that moradia id together with
	 * chegada.veiculo, then describes the vehicle in texto.
	 */
	public static Notificacao novaChegada(Context context, Chegada chegada, Long usuarioId){
		
		Moradia moradia =  MoradiaHelper.obterMoradia(context, chegada.moradiaId, false);
		
		Veiculo veiculo = VeiculoHelper.obterVeiculo(context, chegada.moradiaId, chegada.veiculo);
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= usuarioId;
		notificacao.itemId			= chegada.id;
		notificacao.tipo 			= "chegada";
		// A missing Moradia gives a single space, so the title ends with "Aviso de Chegada  - "
		// followed by that space.
		String nomeMoradia    		= (moradia == null ?  " " : moradia.nome);
		String nomeV;
		String modeloV     			= null;
		String corV        			= null;
		String placaV		  		= null;
		// Null vehicle fields become a single space, and cor gets a "Cor " prefix before the parts
		// are joined with spaces; trim only strips the ends. For modelo "Gol", cor null and placa
		// "ABC1234" the join is "Gol" + " " + " " + " " + "ABC1234", which trims to "Gol
		// ABC1234" with three inner spaces. With all three fields null the result trims to an
		// empty string, not null.
		if(veiculo != null) {
			modeloV = (veiculo.modelo == null ?  " " : veiculo.modelo);
			corV    = (veiculo.cor == null ?  " " : "Cor " + veiculo.cor);
			placaV   = (veiculo.placa == null ?  " " : veiculo.placa);
			nomeV = (modeloV + ' ' + corV + ' ' + placaV).trim();
		}
		else
			nomeV = null;

		notificacao.titulo 			= "Aviso de Chegada  - " + nomeMoradia;
		// Only a missing Veiculo reaches this fallback, and the text keeps its leading space.
		if(nomeV == null)
			nomeV = " Dados do veículo não encontrados";
		notificacao.texto 			= nomeV;
		notificacao.origem			= 1;
		notificacao.moradia			= chegada.moradiaId;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();		
		notificacao.usuarioCriacao	= usuarioId;		
		
		return notificacao;
		
	}	

	/**
	 * Chooses the requester's name by socorro.tipo: "M" looks up a Moradia and "P" a Portaria,
	 * each with a fixed fallback when the lookup returns null. socorro.tipo must be non-null. Any
	 * other value leaves nomeSolicitante null, and string concatenation then writes "null" into
	 * the title.
	 */
	public static Notificacao novoSocorro(Context contexto, Socorro socorro, Long adminId){
		
		String nomeSolicitante = null;
					
		if(socorro.tipo.equals("M")){	
			Moradia nome = MoradiaHelper.obterMoradia(contexto, socorro.solicitanteId, false);
			if(nome != null)
				nomeSolicitante = nome.nome;
			else 
				nomeSolicitante = "Nome não cadastrado";
		}
		
		if(socorro.tipo.equals("P")){

			Portaria portaria = PortariaHelper.obterPortaria(contexto, socorro.solicitanteId, false);
			if(portaria != null)
				nomeSolicitante = portaria.nome;
			else
				nomeSolicitante = "Portaria";
		}
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= socorro.id;
		notificacao.tipo 			= "socorro";
		notificacao.titulo 			= "Emergência - " + nomeSolicitante;
		notificacao.texto 			= "Favor Verificar! Enviado em: " + DateUtils.getDefaultPatternDateAsStringWritten(socorro.horaSolicitacao);
		notificacao.origem			= 1;
		// moradia receives solicitanteId for both tipos, so it may hold a Portaria id. auxiliar
		// records the tipo alongside it.
		notificacao.moradia		= socorro.solicitanteId;
		notificacao.auxiliar      = socorro.tipo;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();	
		notificacao.usuarioCriacao	= adminId;
					
		return notificacao;
	}	

	/**
	 * Uses the occurrence's creation date as the displayed day and its moradiaId as the moradia.
	 */
	public static Notificacao novaOcorrencia(Ocorrencia ocorrencia, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= ocorrencia.id;
		notificacao.tipo 			= "ocorrencia";
		notificacao.titulo 			= "Nova Ocorrência - " + ocorrencia.titulo;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(ocorrencia.dataCriacao);
		notificacao.moradia			= ocorrencia.moradiaId;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao		= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao 	= adminId;
		
		return notificacao;
	}	

	/**
	 * Same as novaOcorrencia apart from the title prefix; texto still shows
	 * ocorrencia.dataCriacao.
	 */
	public static Notificacao atualizarOcorrencia(Ocorrencia ocorrencia, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= ocorrencia.id;
		notificacao.tipo 			= "ocorrencia";
		notificacao.titulo 			= "Atualização de Ocorrência - " + ocorrencia.titulo;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(ocorrencia.dataCriacao);
		notificacao.moradia		= ocorrencia.moradiaId;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false	
		notificacao.dataCriacao		= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao 	= adminId;
		
		return notificacao;
	}	

	/**
	 * Uses encomenda.identificador in the title and the delivery's creation date in texto.
	 */
	public static Notificacao novaEncomenda(Encomenda encomenda, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= encomenda.id;
		notificacao.tipo 			= "encomenda";
		notificacao.titulo 			= "Nova Entrega - " + encomenda.identificador;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(encomenda.dataCriacao);
		notificacao.moradia			= encomenda.moradiaId;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false
		notificacao.dataCriacao		= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao 	= adminId;
		
		return notificacao;
	}	

	/**
	 * Differs from novaEncomenda only in the title prefix; texto keeps the delivery's dataCriacao.
	 */
	public static Notificacao atualizarEncomenda(Encomenda encomenda, Long adminId){
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= encomenda.id;
		notificacao.tipo 			= "encomenda";
		notificacao.titulo 			= "Atualização de Entrega - " + encomenda.identificador;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(encomenda.dataCriacao);
		notificacao.moradia			= encomenda.moradiaId;
		notificacao.origem			= 1;
		notificacao.lido			= 0;		//false			
		notificacao.dataCriacao		= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao 	= adminId;
		
		return notificacao;
	}

	/**
	 * Titles the post with mural.nomeMoradia, which the Mural itself supplies, so no lookup or
	 * Context is needed.
	 */
	public static Notificacao novaMensagemMural(Mural mural, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= mural.id;
		notificacao.tipo 			= "mural";
		notificacao.titulo 			= "Nova Mensagem no Mural - " + mural.nomeMoradia;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(mural.dataCriacao);
		notificacao.origem			= 1;
		notificacao.lido			= 0;	//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();
		notificacao.usuarioCriacao	= adminId;
		notificacao.moradia			= mural.moradiaId;

		return notificacao;
	}

	/**
	 * Unlike novaMensagemMural, texto shows mural.dataAtualizacao instead of dataCriacao.
	 */
	public static Notificacao atualizarMensagemMural(Mural mural, Long adminId){

		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= adminId;
		notificacao.itemId			= mural.id;
		notificacao.tipo 			= "mural";
		notificacao.titulo 			= "Atualização de Mensagem no Mural - " + mural.nomeMoradia;
		notificacao.texto 			= "Dia: " + DateUtils.getDefaultPatternDateAsStringWritten(mural.dataAtualizacao);
		notificacao.origem			= 1;
		notificacao.lido			= 0;	//false
		notificacao.dataCriacao 	= Calendar.getInstance().getTimeInMillis();		
		notificacao.usuarioCriacao	= adminId;	
		notificacao.moradia			= mural.moradiaId;
		
		return notificacao;
}	

	/**
	 * Notice that a data sync has started. itemId holds the condominium id rather than an item id,
	 * and the title and text are fixed.
	 */
	public static Notificacao novaIniciarSincronizacao(Long condominioId, Long usuarioId){
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= usuarioId;
		notificacao.tipo 			= "sincronizacao";
		notificacao.itemId			= condominioId;
		notificacao.titulo 			= "Sincronizando dados com o servidor";
		notificacao.texto   		= "Esta operação pode demorar alguns minutos";
		notificacao.origem			= 1;
		notificacao.lido			= 0;
		// dia and dataCriacao copy id, so all three share one clock reading; the other methods
		// read the clock twice.
		notificacao.dia   		    = notificacao.id;
		notificacao.dataCriacao 	= notificacao.id;
		notificacao.usuarioCriacao	= usuarioId;

		return notificacao;
	}	

	/**
	 * Completion counterpart of novaIniciarSincronizacao, with the same fields and timestamp
	 * handling; only the fixed title and text change.
	 */
	public static Notificacao novaCompletarSincronizacao(Long condominioId, Long usuarioId){
		
		Notificacao notificacao = new Notificacao(); 
		
		notificacao.id				= Calendar.getInstance().getTimeInMillis();
		notificacao.usuario 		= usuarioId;
		notificacao.tipo 			= "sincronizacao";
		notificacao.itemId			= condominioId;
		notificacao.titulo 			= "Dados sincronizados com sucesso";
		notificacao.texto   		= "O aplicativo está pronto para o uso";
		notificacao.origem			= 1;
		notificacao.lido			= 0;
		notificacao.dia   		    = notificacao.id;
		notificacao.dataCriacao 	= notificacao.id;
		notificacao.usuarioCriacao	= usuarioId;

		return notificacao;
	}

}
