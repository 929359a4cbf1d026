/*
 * Flat row model shared by many list screens. Each constructor copies its arguments into its own
 * named group of fields and again into alias fields that screens and getters read. Constructors
 * differ by parameter count (3, 4, 6, 7, 11, 13 or 25 Strings, or Strings with ints), so the arity
 * alone picks the layout, and one argument too many or too few compiles into a different one.
 * Aliases overlap between constructors, so getters such as getReference or getStatus return a
 * different argument depending on which constructor built the record. Fields a constructor does
 * not touch stay null or 0, and every field is public and mutable.
 */
package dorrotix;

// Shared row model; each constructor fills its own group of fields
public final class TransferRecord {
    /**
     * title through index are filled only by the constructor that takes two ints first.
     */
    public String title;
    public String subtitle;
    public int code;
    public String hint;
    public String description;
    public String sortKey;
    public int index;
    /**
     * Set directly by the three-String constructor; other constructors also write reference and
     * amount, and the ten-argument one writes memo, from different arguments.
     */
    public String memo;
    public String reference;
    public String amount;
    /**
     * Filled by the four-, five- and ten-argument constructors; the three-String one also writes
     * accountNumber, from memo.
     */
    public String accountName;
    public String accountNumber;
    public String accountBalance;
    public String accountCurrency;
    public String accountId;
    /**
     * Filled by the constructor ending in an int; customerCode is also written by the 13-String
     * constructor, with recordStatus.
     */
    public String customerId;
    public String customerCode;
    public String customerName;
    public String customerPhone;
    public String customerAddress;
    public int customerVersion;
    /**
     * Filled by the six- and seven-String constructors; itemExtra only by the seven-String one.
     */
    public String itemId;
    public String itemName;
    public String itemValue;
    public String itemDate;
    public String itemStatus;
    public String itemNote;
    public String itemExtra;
    /**
     * state, remark and recordDate come from the ten-argument constructor. transactionType is also
     * set by the 25-String one, and recordDate also by the 13-String one.
     */
    public int state;
    public String transactionType;
    public String recordDate;
    public String remark;
    /**
     * The entry group is filled only by the 11-String constructor.
     */
    public String entryId;
    public String entryDate;
    public String entryType;
    public String entryAccount;
    public String entryCurrency;
    public String entryDebit;
    public String entryCredit;
    public String entryBalance;
    public String entryNote;
    public String entryReference;
    public String entryStatus;
    /**
     * The record group is filled only by the 13-String constructor; its date argument goes to
     * recordDate above.
     */
    public String recordId;
    public String recordName;
    public String recordType;
    public String recordAmount;
    public String recordCurrency;
    public String recordAccount;
    public String recordStatus;
    public String recordNote;
    public String recordUser;
    public String recordPhone;
    public String recordBranch;
    public String recordExtra;
    /**
     * Filled by the 25-String constructor; orderDate and orderStatus are also written by the item
     * constructors, from itemName and itemValue.
     */
    public String orderNo;
    public String orderDate;
    public String orderStatus;
    public String orderCustomer;
    public String orderPhone;
    public String orderAccount;
    public String orderCurrency;
    public String orderService;
    public String orderCompany;
    public String orderBeneficiary;
    public String orderBeneficiaryPhone;
    public String orderSender;
    public String orderSenderPhone;
    public String orderCountry;
    public String orderAmount;
    public String orderFee;
    public String orderTotal;
    public String orderNote;
    public String orderUser;
    public String orderBranch;
    public String orderAgent;
    public String orderReference;
    public String orderTime;
    public String orderExtra;
    /**
     * The names the screens read these records under. Each constructor below fills the ones its
     * callers use, from the same arguments as the fields above; the others stay null (0 for ints).
     */
    public String id, name, date, status, note, extra, branchName, currency, iban;
    /**
     * version holds the ten-argument constructor's state; flag holds the int argument of the
     * customer constructor.
     */
    public int version, flag;
    public String address, email, mobile;
    /**
     * Written by the item constructors and also, for orderId, by the 25-String one. tid, fromPhone
     * and toPhone are set only by the six-String item constructor, taxText only by the
     * seven-String one.
     */
    public String orderId, tid, fromPhone, toPhone, amountText, payeeText, feeText, taxText;
    /**
     * Written only by the 11-String constructor, each from the entry argument in the same
     * position.
     */
    public String transOid, sortCode, swiftCode, countryCode, bankName, currencyCode, bankCode, scheduleDate, sourceAccount, beneficiaryName, requestDate;
    /**
     * Written only by the 13-String constructor, except region, which the 25-String one also
     * writes.
     */
    public String customerRef, customerGroup, region, phone, altPhone, fax, postalCode, city, province, country, zipCode;
    /**
     * Written only by the 13-String constructor.
     */
    public String operationNo, serviceName, subscriberNo, category, extraInfo, total, failReason, cardInfo;
    /**
     * Written only by the 25-String constructor; codeText is what getCode returns.
     */
    public String orderTitle, orderType, currencyName, fee, tax, discount, totalAmount, exchangeRate, payerName, payeeName, payeeAccount, payerAccount, createdAt, updatedAt, channel, branch, codeText;

    /**
     * The two ints come first here, while the other int-taking constructors put their int last.
     */
    public TransferRecord(int code, int index, String title, String subtitle, String hint, String description, String sortKey) {
        this.title = title;
        this.subtitle = subtitle;
        this.code = code;
        this.hint = hint;
        this.description = description;
        this.sortKey = sortKey;
        this.index = index;
        // The service grid strips the operator name from the title and colours by operator id.
        this.note = description;
        this.extra = sortKey;
    }

    /**
     * memo also lands in accountNumber, reference in branchName and amount in currency, so
     * getAccountNumber and getBranchName return values on these rows too.
     */
    public TransferRecord(String memo, String reference, String amount) {
        this.memo = memo;
        this.reference = reference;
        this.amount = amount;
        // Balance rows: currency id, balance. Currency choices: current choice, name, currency id.
        this.accountNumber = memo;
        this.branchName = reference;
        this.currency = amount;
    }

    /**
     * Unlike the five-String version, this leaves accountId and reference null.
     */
    public TransferRecord(String accountName, String accountNumber, String accountBalance, String accountCurrency) {
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.accountBalance = accountBalance;
        this.accountCurrency = accountCurrency;
        this.id = accountName;
        this.name = accountNumber;
        this.date = accountBalance;
        this.status = accountCurrency;
    }

    public TransferRecord(String accountName, String accountNumber, String accountBalance, String accountCurrency, String accountId) {
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.accountBalance = accountBalance;
        this.accountCurrency = accountCurrency;
        this.accountId = accountId;
        // Confirmation rows: id, title, creditor, amount, note.
        this.id = accountName;
        this.name = accountNumber;
        this.date = accountBalance;
        this.status = accountCurrency;
        // reference mirrors accountId, so getReference returns the last argument.
        this.reference = accountId;
    }

    /**
     * The trailing int picks this overload over the six-String item constructor. Passing that
     * value as a String silently builds an item instead. Channel rows: id, name, address,
     * governorate, province; the channel list reads the id as customerName and the name as
     * customerId.
     */
    public TransferRecord(String customerName, String customerId, String customerCode, String customerPhone, String customerAddress, int version) {
        this.customerId = customerId;
        this.customerCode = customerCode;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.customerAddress = customerAddress;
        this.customerVersion = 0;
        this.address = customerCode;
        this.email = customerPhone;
        this.mobile = customerAddress;
        // The int argument is stored only in flag.
        this.flag = version;
    }

    /**
     * Chained assignments fill two aliases at once, so orderId and tid both read itemId.
     */
    public TransferRecord(String itemId, String itemName, String itemValue, String itemDate, String itemStatus, String itemNote) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemValue = itemValue;
        this.itemDate = itemDate;
        this.itemStatus = itemStatus;
        this.itemNote = itemNote;
        this.orderId = this.tid = itemId;
        this.orderDate = this.fromPhone = itemName;
        this.orderStatus = this.toPhone = itemValue;
        this.amountText = itemDate;
        this.payeeText = itemStatus;
        this.feeText = itemNote;
    }

    /**
     * Adds itemExtra, copied to taxText; unlike the six-String version, this one does not set tid,
     * fromPhone or toPhone.
     */
    public TransferRecord(String itemId, String itemName, String itemValue, String itemDate, String itemStatus, String itemNote, String itemExtra) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemValue = itemValue;
        this.itemDate = itemDate;
        this.itemStatus = itemStatus;
        this.itemNote = itemNote;
        this.itemExtra = itemExtra;
        this.orderId = itemId;
        this.orderDate = itemName;
        this.orderStatus = itemValue;
        this.amountText = itemDate;
        this.payeeText = itemStatus;
        this.feeText = itemNote;
        this.taxText = itemExtra;
    }

    /**
     * Argument order differs from field order: transactionType, remark, recordDate, then state.
     * All but state are Strings, so misplaced arguments compile. Ledger rows: account name,
     * amount, type, date or currency, notes or account GUID, currency name, account GUID, entry
     * GUID, currency id or date, count.
     */
    public TransferRecord(String accountName, String accountNumber, String accountBalance, String accountCurrency, String accountId, String reference, String transactionType, String remark, String recordDate, int state) {
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.accountBalance = accountBalance;
        this.accountCurrency = accountCurrency;
        this.accountId = accountId;
        // The reference field takes accountId here; the reference argument is kept only in
        // branchName below.
        this.reference = accountId;
        this.state = state;
        this.transactionType = transactionType;
        this.recordDate = recordDate;
        this.remark = remark;
        this.id = accountName;
        this.name = accountNumber;
        this.date = accountBalance;
        this.status = accountCurrency;
        this.branchName = reference;
        // memo takes remark, iban takes recordDate, and version repeats state.
        this.memo = remark;
        this.iban = recordDate;
        this.version = state;
    }

    public TransferRecord(String entryId, String entryDate, String entryType, String entryAccount, String entryCurrency, String entryDebit, String entryCredit, String entryBalance, String entryNote, String entryReference, String entryStatus) {
        this.entryId = entryId;
        this.entryDate = entryDate;
        this.entryType = entryType;
        this.entryAccount = entryAccount;
        this.entryCurrency = entryCurrency;
        this.entryDebit = entryDebit;
        this.entryCredit = entryCredit;
        this.entryBalance = entryBalance;
        this.entryNote = entryNote;
        this.entryReference = entryReference;
        this.entryStatus = entryStatus;
        // Manual order rows: order id, operation, category, amount, subscriber number, SIM number,
        // SIM provider, subscriber name, card number, user, date.
        this.transOid = entryId;
        this.sortCode = entryDate;
        this.swiftCode = entryType;
        this.countryCode = entryAccount;
        this.bankName = entryCurrency;
        this.currencyCode = entryDebit;
        this.bankCode = entryCredit;
        this.scheduleDate = entryBalance;
        this.sourceAccount = entryNote;
        this.beneficiaryName = entryReference;
        this.requestDate = entryStatus;
    }

    /**
     * recordDate is the fourth argument, and it fills the recordDate field declared with the
     * ledger fields.
     */
    public TransferRecord(String recordId, String recordName, String recordType, String recordDate, String recordAmount, String recordCurrency, String recordAccount, String recordStatus, String recordNote, String recordUser, String recordPhone, String recordBranch, String recordExtra) {
        this.recordId = recordId;
        this.recordName = recordName;
        this.recordType = recordType;
        this.recordDate = recordDate;
        this.recordAmount = recordAmount;
        this.recordCurrency = recordCurrency;
        this.recordAccount = recordAccount;
        this.recordStatus = recordStatus;
        this.recordNote = recordNote;
        this.recordUser = recordUser;
        this.recordPhone = recordPhone;
        this.recordBranch = recordBranch;
        this.recordExtra = recordExtra;
        // Operation rows: number, subscriber, service, date, category or amount text, amount,
        // note, status, direction, extra info, total, failure reason, card info.
        this.customerRef = this.operationNo = recordId;
        this.customerGroup = this.subscriberNo = recordName;
        this.region = this.serviceName = recordType;
        this.iban = this.date = recordDate;
        // category holds recordAmount, while amount on the next line holds recordCurrency.
        this.phone = this.category = recordAmount;
        this.altPhone = this.amount = recordCurrency;
        this.fax = this.note = recordAccount;
        this.customerCode = this.status = recordStatus;
        // reference gets recordNote here, so getReference means something else than on account
        // rows.
        this.postalCode = this.reference = recordNote;
        this.city = this.extraInfo = recordUser;
        this.province = this.total = recordPhone;
        this.country = this.failReason = recordBranch;
        this.zipCode = this.cardInfo = recordExtra;
    }

    /**
     * transactionType is the 25th argument; the confirm listener compares it with "64" and "40" to
     * "43".
     */
    public TransferRecord(String orderNo, String orderDate, String orderStatus, String orderCustomer, String orderPhone, String orderAccount, String orderCurrency, String orderService, String orderCompany, String orderBeneficiary, String orderBeneficiaryPhone, String orderSender, String orderSenderPhone, String orderCountry, String orderAmount, String orderFee, String orderTotal, String orderNote, String orderUser, String orderBranch, String orderAgent, String orderReference, String orderTime, String orderExtra, String transactionType) {
        this.orderNo = orderNo;
        this.orderDate = orderDate;
        this.orderStatus = orderStatus;
        this.orderCustomer = orderCustomer;
        this.orderPhone = orderPhone;
        this.orderAccount = orderAccount;
        this.orderCurrency = orderCurrency;
        this.orderService = orderService;
        this.orderCompany = orderCompany;
        this.orderBeneficiary = orderBeneficiary;
        this.orderBeneficiaryPhone = orderBeneficiaryPhone;
        this.orderSender = orderSender;
        this.orderSenderPhone = orderSenderPhone;
        this.orderCountry = orderCountry;
        this.orderAmount = orderAmount;
        this.orderFee = orderFee;
        this.orderTotal = orderTotal;
        this.orderNote = orderNote;
        this.orderUser = orderUser;
        this.orderBranch = orderBranch;
        this.orderAgent = orderAgent;
        this.orderReference = orderReference;
        this.orderTime = orderTime;
        this.orderExtra = orderExtra;
        this.transactionType = transactionType;
        // Order details rows, in the order the details card shows them; the amount is the 15th.
        this.orderId = orderNo;
        this.orderTitle = orderDate;
        this.orderType = orderStatus;
        this.currencyName = orderCustomer;
        this.fee = orderPhone;
        this.tax = orderAccount;
        this.discount = orderCurrency;
        this.totalAmount = orderService;
        this.exchangeRate = orderCompany;
        this.payerName = orderBeneficiary;
        this.payeeName = orderBeneficiaryPhone;
        this.payeeAccount = orderSender;
        this.payerAccount = orderSenderPhone;
        // amount takes orderCountry, the 14th argument; orderAmount, the 15th, is reached only
        // through getOrderAmount.
        this.amount = orderCountry;
        // reference takes orderFee and note takes orderTotal.
        this.reference = orderFee;
        this.note = orderTotal;
        this.createdAt = orderNote;
        this.updatedAt = orderUser;
        this.status = orderBranch;
        this.channel = orderAgent;
        this.branch = orderReference;
        // region is shared with the 13-String constructor, where it holds recordType.
        this.region = orderTime;
        this.codeText = orderExtra;
    }

    /**
     * Null unless the 25-String constructor built the record, as for the other getOrder getters
     * except getOrderDate and getOrderStatus.
     */
    public final String getOrderFee() {
        return this.orderFee;
    }

    public final String getOrderTotal() {
        return this.orderTotal;
    }

    public final String getOrderReference() {
        return this.orderReference;
    }

    /**
     * The entry getters return fields that only the 11-String constructor fills.
     */
    public final String getEntryBalance() {
        return this.entryBalance;
    }

    public final String getEntryDebit() {
        return this.entryDebit;
    }

    public final String getEntryCredit() {
        return this.entryCredit;
    }

    /**
     * Set by the three-String constructor, from memo, and by the account constructors.
     */
    public final String getAccountNumber() {
        return this.accountNumber;
    }

    public final String getEntryReference() {
        return this.entryReference;
    }

    public final String getEntryNote() {
        return this.entryNote;
    }

    /**
     * memo is the three-String constructor's first argument, or the ten-argument constructor's
     * remark.
     */
    public final String getMemo() {
        return this.memo;
    }

    /**
     * Depending on the constructor, this is the reference argument, accountId, recordNote or
     * orderFee.
     */
    public final String getReference() {
        return this.reference;
    }

    public final String getOrderBranch() {
        return this.orderBranch;
    }

    public final String getOrderUser() {
        return this.orderUser;
    }

    public final String getOrderAgent() {
        return this.orderAgent;
    }

    public final String getOrderSender() {
        return this.orderSender;
    }

    public final String getOrderCustomer() {
        return this.orderCustomer;
    }

    public final String getOrderCompany() {
        return this.orderCompany;
    }

    public final String getOrderBeneficiaryPhone() {
        return this.orderBeneficiaryPhone;
    }

    /**
     * Returns the 15th order argument with any commas kept; the confirm listener strips them
     * before parsing.
     */
    public final String getOrderAmount() {
        return this.orderAmount;
    }

    public final String getOrderCountry() {
        return this.orderCountry;
    }

    public final String getOrderSenderPhone() {
        return this.orderSenderPhone;
    }

    public final String getOrderPhone() {
        return this.orderPhone;
    }

    public final String getOrderService() {
        return this.orderService;
    }

    public final String getOrderAccount() {
        return this.orderAccount;
    }

    public final String getOrderCurrency() {
        return this.orderCurrency;
    }

    public final String getOrderBeneficiary() {
        return this.orderBeneficiary;
    }

    public final String getOrderTime() {
        return this.orderTime;
    }

    /**
     * Null unless an item constructor built the record.
     */
    public final String getItemValue() {
        return this.itemValue;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final String getOrderExtra() {
        return this.orderExtra;
    }

    /**
     * Only the 13-String constructor sets recordStatus.
     */
    public final String getRecordStatus() {
        return this.recordStatus;
    }

    /**
     * Set only by the ten-argument and 25-String constructors; null for every other record.
     */
    public final String getTransactionType() {
        return this.transactionType;
    }

    public final String getEntryStatus() {
        return this.entryStatus;
    }

    public final String getOrderNote() {
        return this.orderNote;
    }

    /**
     * amount is the three-String constructor's third argument, recordCurrency, or orderCountry.
     */
    public final String getAmount() {
        return this.amount;
    }

    /**
     * bankCode holds entryCredit from the 11-String constructor.
     */
    public final String getBankCode() {
        return this.bankCode;
    }

    public final String getBeneficiaryName() {
        return this.beneficiaryName;
    }

    public final String getBranch() {
        return this.branch;
    }

    /**
     * branchName is the reference argument of the three-String or ten-argument constructor.
     */
    public final String getBranchName() {
        return this.branchName;
    }

    public final String getChannel() {
        return this.channel;
    }

    /**
     * Returns codeText, the 25-String constructor's orderExtra, not the int code field.
     */
    public final String getCode() {
        return this.codeText;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final String getCurrencyCode() {
        return this.currencyCode;
    }

    public final String getCurrencyName() {
        return this.currencyName;
    }

    /**
     * customerCode from the customer constructor, or recordStatus on 13-String records.
     */
    public final String getCustomerCode() {
        return this.customerCode;
    }

    /**
     * discount holds orderCurrency.
     */
    public final String getDiscount() {
        return this.discount;
    }

    /**
     * exchangeRate holds orderCompany.
     */
    public final String getExchangeRate() {
        return this.exchangeRate;
    }

    /**
     * fee holds orderPhone; getOrderFee returns orderFee.
     */
    public final String getFee() {
        return this.fee;
    }

    /**
     * name is set only by the account constructors, from accountNumber.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * note is the description, recordAccount or orderTotal, depending on the constructor.
     */
    public final String getNote() {
        return this.note;
    }

    /**
     * orderDate holds itemName on item records and the order date on 25-String records;
     * orderStatus likewise holds itemValue or orderStatus.
     */
    public final String getOrderDate() {
        return this.orderDate;
    }

    public final String getOrderStatus() {
        return this.orderStatus;
    }

    /**
     * payeeAccount holds orderSender, while payerAccount holds orderSenderPhone.
     */
    public final String getPayeeAccount() {
        return this.payeeAccount;
    }

    public final String getPayeeName() {
        return this.payeeName;
    }

    public final String getPayerAccount() {
        return this.payerAccount;
    }

    public final String getPayerName() {
        return this.payerName;
    }

    /**
     * region is recordType on 13-String records and orderTime on 25-String records.
     */
    public final String getRegion() {
        return this.region;
    }

    /**
     * requestDate holds entryStatus; scheduleDate and sourceAccount hold entryBalance and
     * entryNote.
     */
    public final String getRequestDate() {
        return this.requestDate;
    }

    public final String getScheduleDate() {
        return this.scheduleDate;
    }

    public final String getSourceAccount() {
        return this.sourceAccount;
    }

    /**
     * status is accountCurrency, recordStatus or orderBranch, depending on the constructor.
     */
    public final String getStatus() {
        return this.status;
    }

    public final String getTax() {
        return this.tax;
    }

    /**
     * totalAmount holds orderService, not orderTotal.
     */
    public final String getTotalAmount() {
        return this.totalAmount;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }
}
