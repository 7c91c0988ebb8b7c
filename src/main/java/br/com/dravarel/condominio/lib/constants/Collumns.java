/*
 * Holds the database column names as string constants so that code naming a column shares one
 * spelling. Every value is the constant's name without the COLUMN_ prefix. The section banners
 * group names by feature, but nothing stops a name from being used in any table. Because the
 * fields are static final String literals, Java inlines them into calling classes at compile time,
 * so changing a value needs those callers recompiled too.
 */
package br.com.dravarel.condominio.lib.constants;

/**
 * Nomes das colunas utilizadas nas tabelas.
 */
public class Collumns {

	/**
	 * ID and the names down to DEVICE come before the first banner and belong to no feature
	 * section.
	 */
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_CONDOMINIO = "CONDOMINIO";
	public static final String COLUMN_ATUALIZAR = "ATUALIZAR";
	public static final String COLUMN_INSERIR = "INSERIR";
	public static final String COLUMN_DELETAR = "DELETAR";
	/**
	 * Creation and update each have a date column and a user column, kept as two matching pairs.
	 */
	public static final String COLUMN_DATA_CRIACAO = "DATA_CRIACAO";
	public static final String COLUMN_USUARIO_CRIACAO = "USUARIO_CRIACAO";
	public static final String COLUMN_DATA_ATUALIZACAO = "DATA_ATUALIZACAO";
	public static final String COLUMN_USUARIO_ATUALIZACAO = "USUARIO_ATUALIZACAO";
	public static final String COLUMN_DEVICE = "DEVICE";

	//	========================================
	//		Cadastrais
	//	========================================
	public static final String COLUMN_PWD = "PWD";
	/**
	 * PWD here and SENHA further down are two distinct column names, so code must pick the one its
	 * table actually has.
	 */
	public static final String COLUMN_ADMIN = "ADMIN";
	public static final String COLUMN_NOME = "NOME";
	public static final String COLUMN_ANEXO = "ANEXO";
	public static final String COLUMN_FOTO = "FOTO";
	public static final String COLUMN_EMPRESA = "EMPRESA";
	public static final String COLUMN_TIPO = "TIPO";
	public static final String COLUMN_BLOCO = "BLOCO";
	public static final String COLUMN_SINDICO = "SINDICO";
	public static final String COLUMN_AUXILIAR = "AUXILIAR";
	public static final String COLUMN_PORTARIA = "PORTARIA";
	/**
	 * USUARIO and MORADIA have the same text as TB_USUARIO and TB_MORADIA in Tables without the
	 * TB_ prefix. They are still separate constants, so renaming one leaves the other unchanged.
	 */
	public static final String COLUMN_USUARIO = "USUARIO";
	public static final String COLUMN_MORADIA = "MORADIA";
	public static final String COLUMN_IDENTIFICADOR = "IDENTIFICADOR";
	public static final String COLUMN_NOME_MORADIA = "NOME_MORADIA";
	public static final String COLUMN_ALUGADO = "ALUGADO";
	/**
	 * Contacts come as numbered pairs, a name column and a TEL_ column for each of 1 and 2; a
	 * third contact would need two more constants.
	 */
	public static final String COLUMN_CONTATO1 = "CONTATO1";
	public static final String COLUMN_TEL_CONTATO1 = "TEL_CONTATO1";
	public static final String COLUMN_CONTATO2 = "CONTATO2";
	public static final String COLUMN_TEL_CONTATO2 = "TEL_CONTATO2";
	public static final String COLUMN_EMAIL = "EMAIL";
	public static final String COLUMN_INADIMPLENTE = "INADIMPLENTE";
	public static final String COLUMN_OBSERVACOES = "OBSERVACOES";
	public static final String COLUMN_PET = "PET";
	public static final String COLUMN_VAGA = "VAGA";
	public static final String COLUMN_COR = "COR";
	public static final String COLUMN_PLACA = "PLACA";
	public static final String COLUMN_MODELO = "MODELO";
	public static final String COLUMN_LOGIN = "LOGIN";
	public static final String COLUMN_SENHA = "SENHA";
	public static final String COLUMN_CEP = "CEP";
	/**
	 * LOCAL shares its text with TB_LOCAL minus the prefix, while NOME_LOCAL below is a different
	 * column.
	 */
	public static final String COLUMN_LOCAL = "LOCAL";
	public static final String COLUMN_ITEM_ID = "ITEM_ID";

	//	========================================
	//		Compartilhados
	//	========================================
	public static final String COLUMN_DESCRICAO = "DESCRICAO";
	public static final String COLUMN_NOME_LOCAL = "NOME_LOCAL";
	public static final String COLUMN_DATA = "DATA";
	/**
	 * INICIO and FIM are a separate pair from RESERVA_DE/RESERVA_ATE and DATA_DE/DATA_ATE below,
	 * so a range query must use the pair its table defines.
	 */
	public static final String COLUMN_INICIO = "INICIO";
	public static final String COLUMN_FIM = "FIM";
	public static final String COLUMN_STATUS = "STATUS";
	public static final String COLUMN_LIDO = "LIDO";
	public static final String COLUMN_HORA_ENTRADA = "HORA_ENTRADA";
	public static final String COLUMN_HORA_SAIDA = "HORA_SAIDA";
	public static final String COLUMN_RESPOSTA = "RESPOSTA";
	public static final String COLUMN_GCM = "GCM";
	public static final String COLUMN_LOTACAO = "LOTACAO";
	public static final String COLUMN_VENCIMENTO = "VENCIMENTO";

	//	========================================
	//		Autorização de entrada
	//	========================================
	public static final String COLUMN_AUTORIZACAO = "AUTORIZACAO";
	public static final String COLUMN_AUTORIZADO_POR = "AUTORIZADO_POR";
	public static final String COLUMN_RESPONSAVEL = "RESPONSAVEL";
	public static final String COLUMN_ORIGEM = "ORIGEM";

	//	========================================
	//		Autorização de saída
	//	========================================
	public static final String COLUMN_ACOMPANHANTES = "ACOMPANHANTES";
	/**
	 * The grouping under this banner is by feature only; VEICULO and CUSTO_RESERVA are plain
	 * strings usable in any table.
	 */
	public static final String COLUMN_VEICULO = "VEICULO";
	public static final String COLUMN_CUSTO_RESERVA = "CUSTO_RESERVA";
	public static final String COLUMN_VISITANTE = "VISITANTE";
	public static final String COLUMN_DOC_IDENTIFICACAO = "DOC_IDENTIFICACAO";

	//	========================================
	//		Reservas
	//	========================================
	public static final String COLUMN_RESERVA = "RESERVA";
	public static final String COLUMN_RESERVA_DE = "RESERVA_DE";
	public static final String COLUMN_RESERVA_ATE = "RESERVA_ATE";
	public static final String COLUMN_APROVADO_POR = "APROVADO_POR";
	public static final String COLUMN_DATA_APROVACAO = "DATA_APROVACAO";

	//	========================================
	//		Mensagens
	//	========================================
	public static final String COLUMN_DE = "DE";
	/**
	 * DE_TIPO and PARA_TIPO each pair with the column named by their prefix, DE and PARA.
	 */
	public static final String COLUMN_DE_TIPO = "DE_TIPO";
	public static final String COLUMN_PARA = "PARA";
	public static final String COLUMN_PARA_TIPO = "PARA_TIPO";
	public static final String COLUMN_TEXTO = "TEXTO";

	//	========================================
	//		Encomendas
	//	========================================
	public static final String COLUMN_SOLICITANTE = "SOLICITANTE";
	/**
	 * DATA_RETIRADA and RETIRADO_POR form a date and user pair, like the creation and update pairs
	 * above.
	 */
	public static final String COLUMN_DATA_RETIRADA = "DATA_RETIRADA";
	public static final String COLUMN_RETIRADO_POR = "RETIRADO_POR";

	//	========================================
	//		Notificação de ocorrência
	//	========================================
	public static final String COLUMN_MOTIVO = "MOTIVO";

	//	========================================
	//		Mural
	//	========================================
	public static final String COLUMN_TITULO = "TITULO";
	public static final String COLUMN_DATA_DE = "DATA_DE";
	public static final String COLUMN_DATA_ATE = "DATA_ATE";
	public static final String COLUMN_EXIBIR = "EXIBIR";

	//	========================================
	//		Morador
	//	========================================
	public static final String COLUMN_TELEFONE = "TELEFONE";
	/**
	 * TELEFONE has the same text as TB_TELEFONE without its prefix; the two constants still change
	 * independently.
	 */
	public static final String COLUMN_HORARIO = "HORARIO";

}
