/*
 * Plain holder for one account: an integer id plus name and type text. AddContaAct fills only the
 * name and type before ContasDAO.add, so the id keeps Java's default of zero.
 */
package br.com.obletor.pessoal.Entidades;

public class Contas {

    private int idConta;
    private String nomeConta;
    private String tipoConta;

    public int getIdConta() {
        return idConta;
    }

    public void setIdConta(int idConta) {
        this.idConta = idConta;
    }

    public String getNomeConta() {
        return nomeConta;
    }

    public void setNomeConta(String nomeConta) {
        this.nomeConta = nomeConta;
    }

    public String getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(String tipoConta) {
        this.tipoConta = tipoConta;
    }
}
