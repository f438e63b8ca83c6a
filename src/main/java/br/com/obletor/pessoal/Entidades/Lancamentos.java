/*
 * Plain holder for one entry row. It has its own id, the integer ids of the account and category
 * it belongs to, and text for everything else: the amount, the flag, the full date with its day,
 * month and year parts, and the account and category names. Each field is independent; no setter
 * checks or derives another.
 */
package br.com.obletor.pessoal.Entidades;

public class Lancamentos {

    private int idLancamento;
    private int idContaFK;
    private int idCategoriaFK;
    private String descricao;
    private String data;
    private String flag;
    /**
     * The amount is kept as text, so any parsing or rounding happens wherever it is read, not
     * here.
     */
    private String valor;
    private String nomeConta;
    private String nomeCategoria;
    /**
     * Day, month and year are set separately from data, and nothing here keeps them in step with
     * it.
     */
    private String dia;
    private String mes;
    private String ano;

    public int getIdLancamento() {
        return idLancamento;
    }

    public void setIdLancamento(int idLancamento) {
        this.idLancamento = idLancamento;
    }

    public int getIdContaFK() {
        return idContaFK;
    }

    public void setIdContaFK(int idContaFK) {
        this.idContaFK = idContaFK;
    }

    public int getIdCategoriaFK() {
        return idCategoriaFK;
    }

    public void setIdCategoriaFK(int idCategoriaFK) {
        this.idCategoriaFK = idCategoriaFK;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getNomeConta() {
        return nomeConta;
    }

    public void setNomeConta(String nomeConta) {
        this.nomeConta = nomeConta;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }
}
